package icpc.challenge.geom;

import java.util.Arrays;

/**
 * Builds and applies 4x4 affine transforms stored column-major in a 16-element array, where the
 * element at row r and column c sits at index r + 4c and the translation occupies indices 12 to
 * 14. Static factories produce identity, translation, degree-based axis rotations, scaling and
 * basis frames; mul composes matrices or maps points, and inverse undoes a transform.
 */
public class Mat3 {
    public double val[] = new double[16];

    public Mat3() {
    }
    
    public Mat3(Mat3 m) {
        for (int i = 0; i < 16; i++)
            val[i] = m.val[i];
    }

    public void set(Mat3 m) {
        for (int i = 0; i < 16; i++)
            val[i] = m.val[i];
    }
    
    public Vec3 getTranslation() {
        return new Vec3(val[12], val[13], val[14]);
    }

    public static Mat3 identity() {
        Mat3 r = new Mat3();
        r.val[0] = 1;
        r.val[5] = 1;
        r.val[10] = 1;
        r.val[15] = 1;

        return r;
    }

    public static Mat3 translate(double x, double y, double z) {
        Mat3 r = identity();
        r.val[12] = x;
        r.val[13] = y;
        r.val[14] = z;

        return r;
    }

    public static Mat3 rotateX(double angle) {
        Mat3 r = identity();

        // Angles are taken in degrees and converted to radians here.
        double cosA = Math.cos(angle / 180 * Math.PI);
        double sinA = Math.sin(angle / 180 * Math.PI);

        r.val[5] = cosA;
        r.val[9] = -sinA;
        r.val[6] = sinA;
        r.val[10] = cosA;

        return r;
    }

    public static Mat3 rotateY(double angle) {
        Mat3 r = identity();

        double cosA = Math.cos(angle / 180 * Math.PI);
        double sinA = Math.sin(angle / 180 * Math.PI);

        r.val[0] = cosA;
        r.val[8] = sinA;
        r.val[2] = -sinA;
        r.val[10] = cosA;

        return r;
    }

    public static Mat3 rotateZ(double angle) {
        Mat3 r = identity();

        double cosA = Math.cos(angle / 180 * Math.PI);
        double sinA = Math.sin(angle / 180 * Math.PI);

        // Example: 90 degrees gives cos 0 and sin 1, so column 0 becomes (0, 1, 0) and the x axis
        // maps onto y.
        r.val[0] = cosA;
        r.val[4] = -sinA;
        r.val[1] = sinA;
        r.val[5] = cosA;

        return r;
    }

    public static Mat3 scale(double x, double y, double z) {
        Mat3 r = identity();

        r.val[0] = x;
        r.val[5] = y;
        r.val[10] = z;

        return r;
    }

    /**
     * Treats v as a point with an implicit fourth component of 1, so the translation is added and
     * the bottom row is ignored.
     */
    public Vec3 mul(Vec3 v) {
        return new Vec3(
                val[0] * v.x + val[4] * v.y + val[8] * v.z + val[12],
                val[1] * v.x + val[5] * v.y + val[9] * v.z + val[13],
                val[2] * v.x + val[6] * v.y + val[10] * v.z + val[14]);
    }

    /**
     * Returns this times m, so applying the result to a point applies m first and then this;
     * neither the receiver nor m is modified.
     */
    public Mat3 mul(Mat3 m) {
        Mat3 result = new Mat3();

        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                for (int k = 0; k < 4; k++)
                    result.val[i + 4 * j] += val[i + 4 * k] * m.val[k + j * 4];

        return result;
    }
    
    public Mat3 inverse() {
        // Works on a copy and repeats every row swap and row operation on an identity matrix
        // alongside, which turns that identity into the inverse once the copy is reduced to
        // identity.
        double[] a = Arrays.copyOf(val, 16);
        Mat3 r = identity();
        
        // Gauss-Jordan elimination with partial pivoting
        for (int i = 0; i < 4; i++) {
            // Pick the pivot row with the largest magnitude in column i
            int ii = i;
            for (int k = i + 1; k < 4; k++)
                if (Math.abs(a[k + i * 4]) > Math.abs(a[ii + i * 4]))
                    ii = k;

            for (int k = 0; k < 4; k++) {
                double c = a[i + k * 4];
                a[i + k * 4] = a[ii + k * 4];
                a[ii + k * 4] = c;
                
                c = r.val[i + k * 4];
                r.val[i + k * 4] = r.val[ii + k * 4];
                r.val[ii + k * 4] = c;
            } 
            
            // A singular matrix leaves a zero pivot here, and double division then yields
            // infinities or NaN rather than an exception.
            double d = a[i + i * 4];
            for (int k = 0; k < 4; k++) {
                a[i + k * 4] /= d;
                r.val[i + k * 4] /= d;
            }
            
            for (int k = 0; k < 4; k++) {
                if (k == i) continue;
                double c = a[k + i * 4];
                for (int j = 0; j < 4; j++) {
                    a[k + j * 4] -= c * a[i + j * 4];
                    r.val[k + j * 4] -= c * r.val[i + j * 4];
                }
            }
        }
        
        return r;
    }

    /**
     * Places a, b and c as the first three columns (the images of the x, y and z axes) and o as
     * the translation, with a bottom row of 0, 0, 0, 1.
     */
    public static Mat3 frame(Vec3 a, Vec3 b, Vec3 c, Vec3 o) {
        Mat3 r = new Mat3();
        r.val[0] = a.x; r.val[1] = a.y; r.val[2] = a.z;
        r.val[4] = b.x; r.val[5] = b.y; r.val[6] = b.z;
        r.val[8] = c.x; r.val[9] = c.y; r.val[10] = c.z;
        r.val[12] = o.x; r.val[13] = o.y; r.val[14] = o.z;
        r.val[15] = 1.0;
        return r;
    }
    
    public void dump() {
        for (int i = 0; i < 4; i++) {
            System.out.printf("| ");
            for (int j = 0; j < 4; j++)
                System.out.printf("%8.3f ", val[i + j * 4]);
            System.out.printf("|\n");
        }
    }
}
