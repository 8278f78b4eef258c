/*
 * Builds a time-keyed piecewise cubic Bezier path in 3D and samples it by time. The point and time
 * lists grow in step, three entries per appended segment after the start at time 0, so
 * neighbouring segments share an endpoint; gen reads them as groups of four.
 */
package icpc.challenge.geom;

import java.util.ArrayList;

public class Bezier {
    private ArrayList<Vec3> pList = new ArrayList<>();
    private ArrayList<Double> tList = new ArrayList<>();
    /**
     * When true, gen wraps time modulo the final time instead of clamping to the range from 0 to
     * the final time.
     */
    boolean cyclic = false;
    
    public Bezier(
        Vec3 start,
        Vec3 startOffset, double startDuration,
        Vec3 endOffset, double endDuration,
        Vec3 end, double endTime)
    {
        pList.add(start);
        tList.add(0.0);
        append(startOffset, startDuration, endOffset, endDuration, end, endTime);
    }

    public Bezier(
        Vec3 start,
        Vec3 end, double endTime)
    {
        pList.add(start);
        tList.add(0.0);
        append(
                new Vec3(0,0,0), 0.0, 
                new Vec3(0,0,0), 0.0,
                end, endTime);
    }

    public void setCyclic(boolean _cyclic) {
        cyclic = _cyclic;
    }
    public void append(
        Vec3 offsetOut, double durationOut,
        Vec3 offsetIn, double durationIn,
        Vec3 point, double pointTime)
    {
        Vec3 lastPoint = pList.get(pList.size() - 1);
        double lastTime = tList.get(tList.size() - 1);
        
        // Handle times must stay ordered (last time ≤ out handle ≤ in handle ≤ point time, with
        // durationIn zero or negative) so the time cubic in gen never decreases and bisection
        // finds a single parameter.
        if (durationOut < 0 || durationIn > 0 || pointTime < lastTime || lastTime + durationOut > pointTime + durationIn)
            throw new Error("Bad bezier curve times: " + durationOut + " " + durationOut + " " + durationIn + " " + pointTime);
        
        pList.add(lastPoint.add(offsetOut));
        tList.add(lastTime + durationOut);
        
        pList.add(point.add(offsetIn));
        tList.add(pointTime + durationIn);

        pList.add(new Vec3(point));
        tList.add(pointTime);
    }
    
    public Vec3 gen(double t) {
        double lastTime = tList.get(tList.size() - 1);
        
        // For example, with a final time of 4, t = 9 becomes 9 - 2*4 = 1 and t = -1 becomes -1 + 4
        // = 3.
        if (cyclic)
            t -= Math.floor(t / lastTime) * lastTime;
        else {
            if (t > lastTime) t = lastTime;
            if (t < 0) t = 0;
        }
        int i;
        // Advances one segment (three entries) while t is past that segment's end time and a
        // further segment exists, so times beyond every segment end on the last one.
        for (i = 0; i + 4 < pList.size() && t > tList.get(i + 3); i += 3);

        double b0 = 1, b1 = 0, b2 = 0, b3 = 0;
        
        double t0 = tList.get(i + 0);
        double t1 = tList.get(i + 1);
        double t2 = tList.get(i + 2);
        double t3 = tList.get(i + 3);
        
        double left = 0.0;
        double right = 1.0;

        // Bisect for the curve parameter whose interpolated time matches t
        while (right - left > 1e-4) {
            double middle = (left + right) / 2.0;

            b0 = (1 - middle) * (1 - middle) * (1 - middle);
            b1 = 3 * (1 - middle) * (1 - middle) * middle;
            b2 = 3 * (1 - middle) * middle * middle;
            b3 = middle * middle * middle;
            
            double tt = t0 * b0 + t1 * b1 + t2 * b2 + t3 * b3;
            if (tt < t)
                left = middle;
            else
                right = middle;
        }
        
        Vec3 p0 = pList.get(i + 0);
        Vec3 p1 = pList.get(i + 1);
        Vec3 p2 = pList.get(i + 2);
        Vec3 p3 = pList.get(i + 3);
        
        return new Vec3(
                p0.x * b0 + p1.x * b1 + p2.x * b2 + p3.x * b3,
                p0.y * b0 + p1.y * b1 + p2.y * b2 + p3.y * b3,
                p0.z * b0 + p1.z * b1 + p2.z * b2 + p3.z * b3);
    }
}
