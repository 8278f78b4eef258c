/*
 * Checks Mat3 rotations, composition order, inverse and frame against hand-worked points, and
 * checks Bezier curves built from segments, both clamped and cyclic in time.
 */
package icpc.challenge.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GeomTest {

    private static void assertVec(double x, double y, double z, Vec3 v) {
        assertEquals(x, v.x, 1e-3);
        assertEquals(y, v.y, 1e-3);
        assertEquals(z, v.z, 1e-3);
    }

    @Test
    void transformsComposeAndInvert() {
        assertVec(0, 1, 0, Mat3.rotateZ(90).mul(new Vec3(1, 0, 0)));
        assertVec(0, 0, 1, Mat3.rotateX(90).mul(new Vec3(0, 1, 0)));
        assertVec(1, 0, 0, Mat3.rotateY(90).mul(new Vec3(0, 0, 1)));

        // mul applies its argument first: scale, then rotate, then translate.
        Mat3 m = Mat3.translate(1, 2, 3).mul(Mat3.rotateZ(90)).mul(Mat3.scale(2, 3, 4));
        // Traced: (1,0,0) scales to (2,0,0), the quarter turn about Z gives (0,2,0), and
        // translation adds (1,2,3) for (1,4,3).
        assertVec(1, 4, 3, m.mul(new Vec3(1, 0, 0)));
        Mat3 product = m.inverse().mul(m);
        // val has 16 entries, so the inverse times m must match the identity entry by entry.
        for (int i = 0; i < 16; i++) {
            assertEquals(Mat3.identity().val[i], product.val[i], 1e-9);
        }
        // (1,0,0) lands on the last vector plus the first, (1,2,3) + (0,1,0), so frame maps the x
        // axis to its first argument and the origin to its last.
        assertVec(1, 3, 3, Mat3.frame(new Vec3(0, 1, 0), new Vec3(-1, 0, 0), new Vec3(0, 0, 1),
                new Vec3(1, 2, 3)).mul(new Vec3(1, 0, 0)));
    }

    @Test
    void bezierRunsThroughEachSegmentInTurn() {
        Bezier curve = new Bezier(new Vec3(0, 0, 0), new Vec3(0, 5, 0), 0.3, new Vec3(0, 5, 0), -0.3,
                new Vec3(10, 0, 0), 1);
        curve.append(new Vec3(0, -5, 0), 0.3, new Vec3(0, -5, 0), -0.3, new Vec3(20, 0, 0), 2);

        assertVec(10, 0, 0, curve.gen(1));
        assertVec(15, -3.75, 0, curve.gen(1.5));
        assertVec(20, 0, 0, curve.gen(3));
        double last = 10;
        for (double t = 1.05; t <= 2; t += 0.05) {
            assertTrue(curve.gen(t).x > last, "x falls at t=" + t);
            last = curve.gen(t).x;
        }
    }

    @Test
    void cyclicBezierWrapsTime() {
        // Without cycling, gen(2) is halfway to (8,4,0) over the span of 4, and a time before the
        // start gives the start point.
        Bezier curve = new Bezier(new Vec3(0, 0, 0), new Vec3(8, 4, 0), 4);
        assertVec(4, 2, 0, curve.gen(2));
        assertVec(0, 0, 0, curve.gen(-1));

        curve.setCyclic(true);
        // Cyclic time wraps by the span of 4: gen(6) repeats gen(2), and gen(-1) repeats gen(3).
        assertVec(4, 2, 0, curve.gen(6));
        assertEquals(curve.gen(3).x, curve.gen(-1).x, 1e-9);
    }
}
