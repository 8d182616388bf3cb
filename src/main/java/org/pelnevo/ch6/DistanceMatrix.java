package org.pelnevo.ch6;

import com.aliasi.matrix.ProximityMatrix;
import com.aliasi.util.Distance;
import com.aliasi.util.Files;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

import org.pelnevo.utils.DocTools;

/**
 * The Document Distance matrix
 * The diagonal of this matrix is all 0's
 * and the matrix is symmetrical, ie, 
 * sim(i,j)=sim(j,i)
 * This matrix is used by the clustering algorithm
 * to cluster documents together
 * 
 *
 */
public class DistanceMatrix implements Distance<Integer>{
	
	/**
	 * Stores the directory of the folder where
	 * the clustering will take place
	 */
	private final String CLUSTER_DIR;
	
	/**
	 * LingPipe's version of the matrix
	 * Maximum size would be number of docs x num of docs
	 */
	private ProximityMatrix matrix;
	
	/**
	 * stores the labels of the document matrix
	 */
	private String[] labels;

	/**
	 * Constructor
	 * @param clusterDir: String
	 */
	public DistanceMatrix(String clusterDir){
		this.CLUSTER_DIR=clusterDir;
	}
	
	/**
	 * Requires buildMatrix() first, otherwise matrix is null. An index outside the matrix gives
	 * distance 0.0, the same as a document's distance to itself.
	 */
	public double distance(Integer i, Integer j) {
		if(i<0 || i>=matrix.numRows()){
			return 0.0;
		}
		if(j<0 || j>=matrix.numColumns()){
			return 0.0;
		}
		return matrix.value(i,j);
	}
	
	/**
	 * Utility method to display the matrix
	 */
	public void dumpMatrix(){
		final NumberFormat nf=NumberFormat.getInstance();
		// With one integer digit a value such as 12.34567 prints as 2.3457, so the dump assumes
		// distances below 10.
		nf.setMaximumIntegerDigits(1);
		nf.setMinimumFractionDigits(4);
		nf.setMaximumFractionDigits(4);
		System.out.print(" ");
		for(int j=0;j<matrix.numColumns();j++){
			// The header shows file names, but each row starts with its index.
			System.out.print("      "+labels[j]);
		}
		System.out.println();
		for(int i=0;i<matrix.numRows();i++){
			System.out.print(i);
			for(int j=0;j<matrix.numColumns();j++){
				System.out.print("  "+nf.format(matrix.value(i, j)));
			}
			System.out.println();
		}
	}
	
	public void buildMatrix() throws IOException{
		final File file=new File(CLUSTER_DIR);
		// The array order fixes the row index of each document and its label. listFiles() returns
		// null when CLUSTER_DIR is not a directory, and dim then throws.
		final File [] allDocs=file.listFiles();
		
		// NxN Dimensions for the matrix
		final int dim=allDocs.length;
		final double [][] simVals=new double[dim][dim];
		
		// populate simVals with default values
		for(int i=0;i<dim;i++){
			for(int j=0;j<dim;j++){
				simVals[i][j]=0;
			}
		}
		
		// diagonals have dots of 0 
		// matrix must be symmetrical
		for(int i=0;i<dim;i++){
			// Starting j at i computes each pair once, and simVals[j][i] mirrors it. Each file is still
			// re-read for every pair it is in.
			for(int j=i;j<dim;j++){
				// The diagonal stays 0. Distance is 1 minus the vector similarity, so a similarity
				// of 0.8 gives 0.2.
				if(i!=j){
					
					// cheesy distance
					simVals[i][j]=
						1-DocTools.compareVector(
							DocTools.getVector(Files.readFromFile(allDocs[i],"UTF-8")),
							DocTools.getVector(Files.readFromFile(allDocs[j],"UTF-8")));
					simVals[j][i]=simVals[i][j];
					
				}
			}
		}
		// labels[i] names the file whose distances sit in row i.
		labels=new String[dim];
		for(int i=0;i<dim;i++){
			labels[i]=allDocs[i].getName();
		}
		
		// LingPipe 4.1's ProximityMatrix(n) reports only n-1 rows and columns, so ask for dim+1.
		matrix=new ProximityMatrix(dim+1);
		
		for(int i=0;i<dim;i++){
			for(int j=0;j<dim;j++){
				// Only off-diagonal cells are set, so the diagonal keeps whatever ProximityMatrix
				// starts with.
				if(i!=j){
					matrix.setValue(i, j, simVals[i][j]);
				}
			}
		}
	}
}
