package org.pelnevo.ch7;

import com.aliasi.classify.BinaryLMClassifier;
import com.aliasi.classify.Classification;
import com.aliasi.classify.Classified;
import com.aliasi.classify.DynamicLMClassifier;
import com.aliasi.classify.KnnClassifier;
import com.aliasi.classify.NaiveBayesClassifier;
import com.aliasi.lm.NGramProcessLM;
import com.aliasi.matrix.CosineDistance;
import com.aliasi.tokenizer.TokenFeatureExtractor;
import com.aliasi.util.AbstractExternalizable;
import com.aliasi.util.Files;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.pelnevo.utils.Constants;

/**
 * Automatic text categorization
 * This class trains the four classifiers on the files in
 * TRAINING_DIR/tcat/category and compiles them to
 * tcat_bclassifier, tcat_mclassifier, tcat_nclassifier and
 * tcat_kclassifier, the models read by TestBClassifier,
 * TestMClassifier, TestNClassifier and TestKClassifier.
 *
 */
public class TrainClassifiers {
	/**
	 * Stores the training directory for the categories
	 * and the compiled models
	 */
	private static File TDIR=new File(
			Constants.TRAINING_DIR+Constants.FS+"tcat");

	/**
	 * Category names
	 * Same as the directory names in the training dir
	 */
	private static String[] CATEGORIES = {"sugar","coffee","cocoa","misc"};

	/**
	 * Longest character n-gram of the language models
	 */
	private static final int NGRAM=6;

	/**
	 * Main method
	 * @param args
	 */
	static public void main(String[] args) throws IOException{
		//Load the properties file
		PropertyConfigurator.configure(Constants.LOG4J_FILE);
		Logger logger=Logger.getLogger(TrainClassifiers.class.getName());
		logger.debug("Started TrainClassifiers");

		// Accepts a text when its cross-entropy against the sugar model is below 3 bits per
		// character. The reject model then scores below TestBClassifier's -2.5 cut, so that cut
		// decides on the sugar model's score alone.
		final BinaryLMClassifier bClassifier=new BinaryLMClassifier(
				new NGramProcessLM(NGRAM),3.0,"sugar","misc");
		final DynamicLMClassifier<NGramProcessLM> mClassifier=
			DynamicLMClassifier.createNGramProcess(CATEGORIES,NGRAM);
		final NaiveBayesClassifier nClassifier=
			new NaiveBayesClassifier(CATEGORIES,new EnglishTokenizerFactory());
		// The three nearest training texts by cosine proximity vote, each weighted by its proximity.
		final KnnClassifier<CharSequence> kClassifier=new KnnClassifier<CharSequence>(
				new TokenFeatureExtractor(new EnglishTokenizerFactory()),3,CosineDistance.DISTANCE,true);

		for(String category:CATEGORIES){
			for(File file:new File(TDIR,category).listFiles()){
				final Classified<CharSequence> classified=new Classified<CharSequence>(
						Files.readFromFile(file,"UTF-8"),new Classification(category));
				logger.debug("Training on "+category+File.separator+file.getName());
				// The binary classifier learns sugar only and ignores the other categories.
				if(category.equals("sugar")){
					bClassifier.handle(classified);
				}
				mClassifier.handle(classified);
				nClassifier.handle(classified);
				kClassifier.handle(classified);
			}
		}

		AbstractExternalizable.compileTo(bClassifier,new File(TDIR,"tcat_bclassifier"));
		AbstractExternalizable.compileTo(mClassifier,new File(TDIR,"tcat_mclassifier"));
		AbstractExternalizable.compileTo(nClassifier,new File(TDIR,"tcat_nclassifier"));
		AbstractExternalizable.compileTo(kClassifier,new File(TDIR,"tcat_kclassifier"));
		logger.info("Compiled the four models to "+TDIR);
	}
}
