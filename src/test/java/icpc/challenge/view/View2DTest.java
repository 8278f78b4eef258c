/*
 * Checks that View2D, given a capture pattern, writes frame files for the moves reported for ticks
 * 1 and 2, and returns from those reports without hanging.
 */
package icpc.challenge.view;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import icpc.challenge.Fixtures;
import icpc.challenge.world.Move;
import icpc.challenge.world.World;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class View2DTest {

    @Test
    void movesReportedAheadOfTheFramesCaptureThemAndReturn(@TempDir Path dir) throws IOException {
        World world = Fixtures.world(Fixtures.map(6, "14 5\n14 10\n1\n14 20 LLRR\n", "========================="));
        // The pattern numbers the frames with four digits, so frame 4 is f0004.png.
        View2D view = new View2D(1.0, dir.resolve("f%04d.png").toString(), true);
        // Sized as Main sizes it, so that capturing paints the field.
        Component top = view.getTopComponent();
        // addNotify makes the component displayable without a window, and the preferred size gives
        // it a non-zero area to paint.
        top.addNotify();
        top.setSize(top.getPreferredSize());
        view.begin(0, world);
        view.snapshot(0, world);

        // The reports run on a separate thread and fail the test after 30 seconds, so a view that
        // blocks while capturing cannot hang the build.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            view.runnerMoveReport(1, new Move(Move.Direction.LEFT), true, new Move(), true);
            view.enemyMoveReport(2, new Move[]{new Move(Move.Direction.LEFT)}, new boolean[]{true});
        });
        // At four frames per tick, frames 4 and 8 close out ticks 1 and 2.
        assertTrue(Files.exists(dir.resolve("f0004.png")) && Files.exists(dir.resolve("f0008.png")));
    }
}
