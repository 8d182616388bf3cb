package org.pelnevo.ch7;

import com.aliasi.classify.ConfusionMatrix;
import com.aliasi.classify.JointClassification;
import com.aliasi.classify.LMClassifier;
import com.aliasi.lm.LanguageModel;
import com.aliasi.stats.MultivariateDistribution;
import com.aliasi.util.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.NumberFormat;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.pelnevo.utils.Constants;
import org.pelnevo.utils.StringTools;

/**
 * Automatic text categorization
 * This class tests the Maximum Conditional classification
 * Compiled model is: tcat_mclassifier
 * 
 *
 */
public class TestMClassifier {
	/**
	 * Stores the testing directory for the categories
	 */
	private static File TDIR=new File(
			Constants.TESTING_DIR+Constants.FS+"tcat");
	
	/**
	 * Category names
	 * Same as the directory names in the testing dir
	 */
	private static String[] CATEGORIES = {"sugar","coffee","cocoa","misc"};	
	
	/**
	 * Main method
	 * @param args
	 */
	static public void main(String[] args) throws ClassNotFoundException{
		//Load the properties file
		PropertyConfigurator.configure(Constants.LOG4J_FILE);
		Logger logger=Logger.getLogger(TestMClassifier.class.getName());
		logger.debug("Started TestMClassifier");
		
		final String modelFile=Constants.TRAINING_DIR+
		Constants.FS+"tcat"+Constants.FS+"tcat_mclassifier";
		
		// If the model file is missing, the error is logged and main returns.
		@SuppressWarnings("unchecked")
		LMClassifier<LanguageModel, MultivariateDistribution>	compiledClassifier=null;
		
		// Read Compiled model
		try{
			// The model must sit under TRAINING_DIR/tcat, while test files come from
			// TESTING_DIR/tcat.
			final ObjectInputStream oi=new ObjectInputStream(new FileInputStream(modelFile));
			compiledClassifier=
				(LMClassifier<LanguageModel, MultivariateDistribution>)oi.readObject();
			oi.close();
		}catch(IOException ie){
			logger.error("IO Error: Model file "+modelFile+" missing");
			return;
		}
		
		// CATEGORIES order sets the row and column order of imatrix, and jc.bestCategory() must be
		// one of these names.
		final ConfusionMatrix confMatrix=new ConfusionMatrix(CATEGORIES);
		final NumberFormat nf=NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		
		for(int i=0;i<CATEGORIES.length;i++){
			final File classDir=new File(TDIR,CATEGORIES[i]);
			// listFiles() returns null if a category directory is missing, and the loop then
			// throws.
			for(File file:classDir.listFiles()){
				
				// read the content of the file
				String text="";
				// A file that cannot be read is logged and skipped, so it is neither classified nor
				// counted.
				try{text=Files.readFromFile(file,"UTF-8");}
				catch(IOException ie){
					logger.error("Could not read "+file.getName());
					continue;
				}
				
				logger.debug("Testing on "+CATEGORIES[i]+File.separator+file.getName());
				
				// perform the joint classification on the text
				final JointClassification jc = compiledClassifier.classifyJoint(text.toCharArray(),0,text.length());
				
				//increment the confusion matrix
				confMatrix.increment(CATEGORIES[i],jc.bestCategory());
				
				logger.debug("Best Category: "+jc.bestCategory());
				final StringBuffer sb=new StringBuffer();
				sb.append("Scores ");
				// jc.score(k) is the score at rank k, not that of CATEGORIES[k]. The loop assumes
				// the model has at least this many categories.
				for(int k=0;k<CATEGORIES.length;k++){
					sb.append(nf.format(jc.score(k))+" ");
				}
				logger.debug(sb);
			}
		}
		logger.info("--------------------------------------------");
		logger.info("- Results ");
		logger.info("--------------------------------------------");
		final int [][] imatrix = confMatrix.matrix();
		StringBuffer sb=new StringBuffer();
		sb.append(StringTools.fillin("CATEGORY",10,true,' '));
		for(int i=0;i<CATEGORIES.length;i++){
			sb.append(StringTools.fillin(CATEGORIES[i],8,false,' '));
		}
		logger.info(sb.toString());
		// imatrix has one row per entry of CATEGORIES, so CATEGORIES[i] labels row i.
		for(int i=0;i<imatrix.length;i++){
			sb=new StringBuffer();
			sb.append(StringTools.fillin(CATEGORIES[i],10,true,' ',10-CATEGORIES[i].length()));
			for(int j=0;j<imatrix.length;j++){
				String out=""+imatrix[i][j];
				sb.append(StringTools.fillin(out,8,false,' ',8-out.length()));
			}
			logger.info(sb.toString());
		}
		// Accuracy is totalCorrect divided by totalCount, for example 45 out of 60 prints 0.75.
		logger.info("Total Accuracy: "+nf.format(confMatrix.totalAccuracy()));
		logger.info("Total Correct : "+confMatrix.totalCorrect()+" out of "+confMatrix.totalCount());
	}

}
