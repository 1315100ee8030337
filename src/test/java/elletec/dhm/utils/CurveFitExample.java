/*
 * Fits a six-parameter model to the image named by the first argument with Levenberg–Marquardt,
 * starting from zeros, and prints the fitted parameters.
 */
package elletec.dhm.utils;

import ij.IJ;

import org.apache.commons.math3.fitting.leastsquares.LeastSquaresBuilder;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;

public class CurveFitExample {
	
	public static void main(String[] args) {
		
		CurveProblem problem = new CurveProblem(IJ.openImage(args[0]).getProcessor().convertToFloatProcessor());
		double[] target = new double[problem.imgSize];
		// Flattens data so pixel (i, j) lands at i*size_y + j; with size_y 4, pixel (2, 3) goes to
		// index 11.
		for (int i=0; i<problem.size_x; i++)
			for (int j=0; j<problem.size_y; j++)
				target[i*problem.size_y + j] = problem.data[i][j];
		System.out.println(new LevenbergMarquardtOptimizer().optimize(new LeastSquaresBuilder()
				.model(problem).target(target).start(new double[6])
				.maxEvaluations(1000).maxIterations(1000).build()).getPoint());
	}
}
