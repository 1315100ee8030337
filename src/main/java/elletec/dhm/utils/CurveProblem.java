/*
 * Fits a quadratic surface over an image's pixel grid as a least-squares model for Apache Commons
 * Math: given six coefficients, value evaluates the surface at every pixel and pairs it with the
 * Jacobian. The constructor fixes the grid size from the processor.
 */
package elletec.dhm.utils;

import ij.process.FloatProcessor;

import org.apache.commons.math3.fitting.leastsquares.MultivariateJacobianFunction;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.util.Pair;

public class CurveProblem implements MultivariateJacobianFunction{
	
	protected int imgSize;
	protected int size_x;
	protected int size_y;
	protected float[][] data;
	
	public CurveProblem(FloatProcessor phaseData) {
		
		this.size_x = phaseData.getWidth();
		this.size_y = phaseData.getHeight();
		this.imgSize = this.size_x * this.size_y;
		this.data = phaseData.getFloatArray();
	}

	@Override
	public Pair<RealVector, RealMatrix> value(RealVector point) {
		
		double[] parameters = point.toArray();
		RealVector value = new ArrayRealVector(this.size_x * this.size_y);
		// The point must hold at least six coefficients, one per Jacobian column.
		RealMatrix jacobian = new Array2DRowRealMatrix(this.size_x * this.size_y, 6);
		
		for (int i=0; i<this.size_x; i++)
		{
			for (int j=0; j<this.size_y; j++)
			{
				// Flattens pixels x-major: in a 3-by-2 image, pixel (i=1, j=0) maps to row 2.
				int currentIndex = i*this.size_y + j;
				// Position (i+1,j+1) has value p0 + p1*(i+1) + p2*(j+1) + p3*(i+1)*(j+1) + p4*(i+1)^2 + p5*(j+1)^2
				double val = parameters[0] + parameters[1] * (i+1) + parameters[2] * (j+1) +
							 parameters[3] * (i+1) * (j+1) + parameters[4] * (i+1) * (i+1) +
							 parameters[5] * (j+1) * (j+1);
				value.setEntry(currentIndex, val);
				// Each column is the partial derivative for one coefficient; the model is linear
				// in them, so these entries never depend on the parameters.
				jacobian.setEntry(currentIndex, 0, 1);
				jacobian.setEntry(currentIndex, 1, (i+1));
				jacobian.setEntry(currentIndex, 2, (j+1));
				jacobian.setEntry(currentIndex, 3, (i+1)*(j+1));
				jacobian.setEntry(currentIndex, 4, (i+1)*(i+1));
				jacobian.setEntry(currentIndex, 5, (j+1)*(j+1));
			}
		}
		
		return new Pair<RealVector, RealMatrix>(value, jacobian);
	}

	
}
