/*
 * Checks that fitting a CurveProblem to a synthetic image built from a known quadratic surface
 * recovers its six coefficients within 1e-6.
 */
package elletec.dhm.utils;

import static org.junit.Assert.assertArrayEquals;

import ij.process.FloatProcessor;

import org.apache.commons.math3.fitting.leastsquares.LeastSquaresBuilder;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.junit.Test;

public class CurveProblemTest {
	
	@Test
	public void fitsKnownBackground() {
		
		double[] p = {3, 0.5, -0.25, 0.01, 0.02, -0.03};
		FloatProcessor phase = new FloatProcessor(7, 4);
		double[] target = new double[7*4];
		for (int i=0; i<7; i++)
			for (int j=0; j<4; j++)
			{
				// Coordinates start at 1, so pixel (0, 0) is evaluated at x = y = 1, giving 3 +
				// 0.5 - 0.25 + 0.01 + 0.02 - 0.03 = 3.25.
				int x = i+1, y = j+1;
				double val = p[0] + p[1]*x + p[2]*y + p[3]*x*y + p[4]*x*x + p[5]*y*y;
				phase.setf(i, j, (float) val);
				target[i*4 + j] = val;
			}
		double[] fitted = new LevenbergMarquardtOptimizer().optimize(new LeastSquaresBuilder()
				.model(new CurveProblem(phase)).target(target).start(new double[6])
				.maxEvaluations(1000).maxIterations(1000).build()).getPoint().toArray();
		assertArrayEquals(p, fitted, 1e-6);
	}
}
