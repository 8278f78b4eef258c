/*
 * Rebuilds a running game from the reports it is given and draws it in a Swing component. A
 * game-driving thread calls step, snapshot or end with a world, plus move reports and event
 * callbacks, each stamped with a game time. Each of step, snapshot, end and the two move reports
 * first calls waitFor. That advances an animation clock at four frames per game time unit, sleeps
 * to keep pace with real time unless in capture-only mode, steps the Animator effects and queues a
 * repaint, optionally saving every frame as a PNG. Move reports turn each move into a pose for
 * every runner and enemy, and event callbacks queue Animators for floating scores, bursts and
 * particle debris. paintComponent runs on the Swing thread and draws the field, sprites and
 * effects; the world, poses, clock and animator list are shared and guarded by locking this View2D
 * instance.
 */
package icpc.challenge.view;

import icpc.challenge.world.Enemy;
import icpc.challenge.world.Move;
import icpc.challenge.world.Position;
import icpc.challenge.world.Runner;
import icpc.challenge.world.World;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.Semaphore;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Default view class, used to reconstruct and visualize a game, based
 * on the information reported to it.
 */
public class View2D implements InteractiveView
{
    /** Current state of the world */
    private World world;

    /** Maximum number of enemies */
    public static final int MAX_ENEMY_COUNT = World.FIELD_COLUMN_COUNT * World.FIELD_ROW_COUNT;

    /**
     * Pose (one of the RUNNER_* constants) of each of the two runners, set by runnerMoveReport and
     * used by paintComponent as the second index into runnerImg; 0 selects the single standing
     * image.
     */
    private int[] playerPose =  new int[2];
    /**
     * Climbing flag of each runner, carried from one move report to the next so a sideways move on
     * a ladder keeps the climbing pose once climbing has started.
     */
    private boolean[] playerClimbing =  new boolean[2];

    /**
     * Per-enemy pose, sized for a field full of enemies; enemyMoveReport replaces it with a larger
     * zero-filled array if a report carries more moves.
     */
    private int[] enemyPose =  new int[MAX_ENEMY_COUNT];
    /**
     * Per-enemy climbing flag, kept between reports with the same meaning as playerClimbing.
     */
    private boolean[] enemyClimbing =  new boolean[MAX_ENEMY_COUNT];

    /**
     * Game time of each enemy's last non-null move; paintComponent measures the enemy's animation
     * phase from it, and enemyMoveReport uses it to keep a running pose for a short while after
     * the enemy stops.
     */
    private double[] lastEnemyReport = new double[MAX_ENEMY_COUNT];


    /**
     * Panel holding the field component above the score bar; it is what the window shows and what
     * frame capture paints.
     */
    private JPanel  topComponent;
    private ViewComponent viewComp;

    /**
     * Pose indices into the second dimension of runnerImg; the digging poses (7, 8) have four
     * frames, the standing pose one, the rest eight.
     */
    public static final int    RUNNER_NORMAL = 0;
    public static final int    RUNNER_RRIGHT = 1;
    public static final int    RUNNER_RLEFT  = 2;
    public static final int    RUNNER_CUP    = 3;
    public static final int    RUNNER_CDOWN  = 4;
    public static final int    RUNNER_CRIGHT = 5;
    public static final int    RUNNER_CLEFT  = 6;
    public static final int    RUNNER_DRIGHT = 7;
    public static final int    RUNNER_DLEFT  = 8;
    public static final int    RUNNER_FALL   = 9;

    /**
     * Score labels for the red and blue runners and the time label between them, built in create
     * and updated on the Swing thread.
     */
    JLabel redScore;
    JLabel blueScore;
    JLabel timeField;

    /**
     * viewStart is the wall-clock origin set in begin; lastFrame counts frames advanced so far,
     * four per game time unit, and vtime is the view's game time, lastFrame / 4 between reports
     * and exactly the reported time after waitFor returns.
     */
    long viewStart;
    int lastFrame = 0;
    double vtime;

    /**
     * captureOnly turns off real-time pacing; captureTemplate is a String.format pattern taking
     * the frame number, and when set every frame is written as a PNG. captureImage and
     * frameCaptured pass each frame from the Swing thread to waitFor.
     */
    private boolean captureOnly = false;
    private String captureTemplate = null;
    private BufferedImage captureImage = null;
    private Semaphore frameCaptured = new Semaphore(0);

    /** Time when the brick at [row][column] was removed */
    double digTime[][] = new double[World.FIELD_ROW_COUNT][World.FIELD_COLUMN_COUNT];

    /**
     * Team colors indexed by team: red for 0, blue for 1, dark gray for 2; used by the score
     * labels and the floating score text.
     */
    private static final Color     colors[] = { new Color(0xff, 0x00, 0x00),
                                                new Color(0x19, 0x19, 0xff),
                                                new Color(0x40, 0x40, 0x40) };
    private static final Color    BRICK_COLOR = new Color(180, 80, 0);
    private static final Color     GOLD_COLOR = new Color(180, 180, 25);
    private static final Color     SKIN_COLOR = new Color(115, 64, 38);
    private static final Font      SCORE_FONT = new Font("Monospaced", Font.PLAIN, 16);
    /**
     * Cell size in unscaled pixels; sprites are drawn CELLSIZE + 2 * CELLPAD wide, shifted left by
     * CELLPAD, so they overlap each side neighbor by CELLPAD.
     */
    private static final int       CELLSIZE = 38;
    private static final int       CELLPAD  = 4;

    /**
     * playSpeed is stored by setPlaySpeed; viewScale multiplies all drawing; frameTime is the real
     * milliseconds per frame, 33 at speed 1, so one game time unit lasts four frames, about 132
     * ms.
     */
    private double playSpeed = 1;
    private double viewScale = 1;
    private long frameTime = 33;

    /**
     * Short-lived visual effect. preDraw runs before the field is drawn, so its output lies under
     * cells and sprites, and postDraw runs after everything. step runs once per frame in waitFor
     * and returning false drops the effect; all three run with the View2D lock held.
     */
    abstract class Animator
    {
        void preDraw(Graphics2D g) {}
        void postDraw(Graphics2D g) {}
        abstract boolean step();
    }

    /**
     * Active effects, changed only while holding the View2D lock (addAnimator, the frame loop in
     * waitFor) and read by paintComponent under that same lock.
     */
    ArrayList<Animator> animators = new ArrayList<Animator>();

    /** Restricts minimum and maximum values of a double type value */
    public static double clamp(double x, double min, double max)
    {
        // The lower bound is tested first; for example clamp(1.3, 0, 1) returns 1 and clamp(-0.2,
        // 0, 1) returns 0.
        if (x < min) return min; else if (x > max) return max; else return x;
    }

    /** Restricts minimum and maximum values of a int type value */
    public static int clamp(int x, int min, int max)
    {
        // Integer version of the same bound check, used to keep a brick image index inside
        // brickImg.
        if (x < min) return min; else if (x > max) return max; else return x;
    }

    /** Returns true if the position is well defined */
    public boolean defined(Position position)
    {
        // && binds tighter than ||, so this is false for null or for row and column both -1; a
        // position with only one coordinate at -1 still counts as defined.
        if (position == null || position.getRow() == -1
            && position.getColumn() == -1)
        {
            return false;
        }

        return true;
    }

    // ---------------------------------------------------------------- >8 ----
    // ----------------------- Graphical view window component --------------
    // ---------------------------------------------------------------- 8< ----

    private class ViewComponent extends JComponent
    {
        /**
         * The enclosing View2D, used as the lock for painting and to reach the world being drawn.
         */
        private final View2D outer;

        /**
         * SINGLE_TURN is the number of frames in one game time unit; DOUBLE_TURN, two units, is
         * the length of most animation loops.
         */
        private static final int SINGLE_TURN = 4;
        private static final int DOUBLE_TURN = 2 * SINGLE_TURN;

        private Image ladderImg;
        private Image[]   goldImg = new Image[DOUBLE_TURN];
        private Image[]  brickImg = new Image[7];
        /**
         * Indexed [team color][pose][frame]: color 0 red, 1 blue, 2 the black sprites used for
         * enemies.
         */
        private Image[][][] runnerImg = new Image[3][10][];
        private Image[] extraLeftImg = new Image[4];
        private Image[] extraRightImg = new Image[4];
        private Image[] burstImg = new Image[3];
        private Image[] haloImg = new Image[2];

        /**
         * Looks the file up as a class-path resource; the toolkit loads the image asynchronously,
         * which is why the constructor waits on a MediaTracker.
         */
        private Image getImage(Toolkit toolkit, String imageFile)
        {
            URL imageUrl = getClass().getResource(imageFile);
            return toolkit.createImage(imageUrl);
        }

        ViewComponent (final View2D outer)
        {
            // Frame arrays must exist before the loading loop fills them: one image for standing,
            // SINGLE_TURN for digging, DOUBLE_TURN for every other pose.
            for (int i = 0; i < 3; ++i)
            {
                runnerImg[i][0] = new Image[1];
                runnerImg[i][RUNNER_RRIGHT] = new Image[DOUBLE_TURN];
                runnerImg[i][RUNNER_RLEFT]  = new Image[DOUBLE_TURN];
                runnerImg[i][RUNNER_CUP]    = new Image[DOUBLE_TURN];
                runnerImg[i][RUNNER_CDOWN]  = new Image[DOUBLE_TURN];
                runnerImg[i][RUNNER_CRIGHT] = new Image[DOUBLE_TURN];
                runnerImg[i][RUNNER_CLEFT]  = new Image[DOUBLE_TURN];
                runnerImg[i][RUNNER_DRIGHT] = new Image[SINGLE_TURN];
                runnerImg[i][RUNNER_DLEFT]  = new Image[SINGLE_TURN];
                runnerImg[i][RUNNER_FALL]   = new Image[DOUBLE_TURN];
            }

            this.outer = outer;
            // Preferred size is the whole field in cells times CELLSIZE times viewScale, which
            // create sets before building this component.
            setPreferredSize (new Dimension((int) Math.round(World.FIELD_COLUMN_COUNT * CELLSIZE * viewScale),
                                            (int) Math.round(World.FIELD_ROW_COUNT * CELLSIZE * viewScale)));

            int imgNum = 0;
            MediaTracker tracker = new MediaTracker(this);

            Toolkit toolkit = ViewComponent.this.getToolkit();

            ladderImg = getImage(toolkit, "/model/img/ladder.png");
            tracker.addImage(ladderImg, imgNum++);

            // File-name prefix for each team color index in runnerImg.
            String suff[] = {"red", "blue", "black"};

            // Seven brick images; the last is the intact brick and lower indices are the stages of
            // a removed brick growing back.
            for (int i = 0; i < brickImg.length; ++i)
            {
                brickImg[i] = getImage(toolkit, "/model/img/brick" + i + ".png");
                tracker.addImage(brickImg[i], imgNum++);
            }

            for (int i = 0; i < goldImg.length; ++i)
            {
                goldImg[i] = getImage(toolkit, "/model/img/gold" + i + ".png");
                tracker.addImage(goldImg[i], imgNum++);
            }

            for (int i = 0; i < 3; ++i)
            {
                String append = suff[i];
                runnerImg[i][0][0] = getImage(toolkit, "/model/img/" + append + ".png");
                tracker.addImage(runnerImg[i][0][0], imgNum++);

                // Eight frames each for running right and left, climbing up, climbing sideways and
                // falling.
                for (int j = 0; j < DOUBLE_TURN; ++j)
                {
                    runnerImg[i][RUNNER_RRIGHT][j] = getImage(toolkit, "/model/img/" + append + "RR" + j + ".png");
                    tracker.addImage(runnerImg[i][RUNNER_RRIGHT][j], imgNum++);

                    runnerImg[i][RUNNER_RLEFT][j]  = getImage(toolkit, "/model/img/" + append + "RL" + j + ".png");
                    tracker.addImage(runnerImg[i][RUNNER_RLEFT][j], imgNum++);

                    runnerImg[i][RUNNER_CUP][j]    = getImage(toolkit, "/model/img/" + append + "C" + j + ".png");
                    tracker.addImage(runnerImg[i][RUNNER_CUP][j], imgNum++);

                    runnerImg[i][RUNNER_CRIGHT][j] = getImage(toolkit, "/model/img/" + append + "CR" + j + ".png");
                    tracker.addImage(runnerImg[i][RUNNER_CRIGHT][j], imgNum++);

                    runnerImg[i][RUNNER_FALL][j]   = getImage(toolkit, "/model/img/" + append + "F" + j + ".png");
                    tracker.addImage(runnerImg[i][RUNNER_FALL][j], imgNum++);
                }

                // Climbing down and climbing left replay the climb-up and climb-right frames
                // backwards: with DOUBLE_TURN 8, CDOWN[0] is CUP[7] and CDOWN[7] is CUP[0]. The
                // same images are registered with the tracker again under new IDs.
                for (int j = 0; j < DOUBLE_TURN; ++j)
                {
                    runnerImg[i][RUNNER_CDOWN][j]  = runnerImg[i][RUNNER_CUP][DOUBLE_TURN - j - 1];
                    tracker.addImage(runnerImg[i][RUNNER_CDOWN][j], imgNum++);

                    runnerImg[i][RUNNER_CLEFT][j]  = runnerImg[i][RUNNER_CRIGHT][DOUBLE_TURN - j - 1];
                    tracker.addImage(runnerImg[i][RUNNER_CLEFT][j], imgNum++);
                }

                // Digging frames are loaded only for red and blue; enemyMoveReport never sets a
                // digging pose, so the black digging slots are not drawn.
                if (i < 2)
                {
                    for (int j = 0; j < SINGLE_TURN; ++j)
                    {
                        runnerImg[i][RUNNER_DRIGHT][j]  = getImage(toolkit, "/model/img/" + append + "DR" + j + ".png");
                        tracker.addImage(runnerImg[i][RUNNER_DRIGHT][j], imgNum++);

                        runnerImg[i][RUNNER_DLEFT][j]   = getImage(toolkit, "/model/img/" + append + "DL" + j + ".png");
                        tracker.addImage(runnerImg[i][RUNNER_DLEFT][j], imgNum++);
                    }
                }
            }

            // Four-frame overlay drawn in the neighboring cell while a runner digs to the left or
            // right.
            for (int j = 0; j < 4; ++j)
            {
                extraLeftImg[j] = getImage(toolkit, "/model/img/extraDL" + j + ".png");
                tracker.addImage(extraLeftImg[j], imgNum++);

                extraRightImg[j] = getImage(toolkit, "/model/img/extraDR" + j + ".png");
                tracker.addImage(extraRightImg[j], imgNum++);
            }

            for (int i = 0; i < burstImg.length; ++i)
            {
                burstImg[i] = getImage(toolkit, "/model/img/burst" + i + ".png");
                tracker.addImage(burstImg[i], imgNum++);
            }

            haloImg[0] = getImage(toolkit, "/model/img/halo0.png");
            tracker.addImage(haloImg[0], imgNum++);

            haloImg[1] = getImage(toolkit, "/model/img/halo1.png");
            tracker.addImage(haloImg[1], imgNum++);

            // Waits for every registered ID in turn; an interrupt skips the wait for that ID, and
            // that image may then appear later as it finishes loading.
            for (int i = 0; i < imgNum; ++i)
            {
                try
                {
                    tracker.waitForID(i);
                }
                catch(InterruptedException e)
                {
                    // ok to ignore
                }
            }
        }

        /**
         * Runs on the Swing thread holding the View2D lock, so frame advances and reports wait
         * while a frame is drawn; nothing is drawn until step has supplied a world.
         */
        @Override public void paintComponent (final Graphics graphics)
        {
            synchronized(outer)
            {
                if (outer.world == null) return;
                // Adding DOUBLE_TURN - 1 makes frame % 8 equal (lastFrame - 1) mod 8: at lastFrame
                // 1, frame is 8 and the loops show image 0.
                int frame = lastFrame + DOUBLE_TURN - 1;
                Graphics2D g = (Graphics2D) graphics;
                final AffineTransform origTransform = g.getTransform();
                // The scale is applied to a copy, and the original transform is put back at the
                // end so other painting in the container is not scaled.
                final AffineTransform transform = new AffineTransform(origTransform);
                if (viewScale != 1)
                    transform.scale(viewScale, viewScale);
                g.setTransform(transform);
                // Effects that draw in preDraw, such as score text and bursts, end up underneath
                // cells and sprites.
                for (Animator a:animators)
                {
                    a.preDraw(g);
                }

                // Sprite edge length: 38 + 2 * 4 = 46 pixels.
                int width = CELLSIZE + 2*CELLPAD;

                // Field pass: each cell is drawn from its type; empty cells draw nothing.
                for (int row = 0; row < World.FIELD_ROW_COUNT; ++row)
                {
                    for (int column = 0; column < World.FIELD_COLUMN_COUNT; ++column)
                    {
                        World.Cell cell = outer.world.field[row][column];

                        int posx = column*CELLSIZE;
                        int posy = row*CELLSIZE;

                        if (cell == World.Cell.BRICK)
                            g.drawImage(brickImg[brickImg.length - 1], posx - CELLPAD, posy, width, width, this);
                        else if (cell == World.Cell.LADDER)
                            g.drawImage(ladderImg, posx - CELLPAD, posy, width, width, this);
                        else if (cell == World.Cell.GOLD)
                            g.drawImage(goldImg[frame % DOUBLE_TURN], posx - CELLPAD, posy, width, width, this);
                        else if (cell == World.Cell.REMOVED_BRICK)
                        {
                            // A removed brick with no recorded dig (digTime -1) shows image 0.
                            // Otherwise the elapsed fraction of BRICK_RESTORE_DELAY is cubed and
                            // scaled to 7 images, so regrowth starts slowly: at 0.5 of the delay
                            // 0.125 * 7 floors to 0, at 0.9 0.729 * 7 floors to 5, and at 1.0 the
                            // value 7 clamps to 6.
                            int num = 0;
                            if (digTime[row][column] >= 0)
                                num = clamp((int) Math.floor(Math.pow(clamp((vtime - digTime[row][column]) / World.BRICK_RESTORE_DELAY, 0, 1), 3) * brickImg.length), 0, brickImg.length - 1);
                            g.drawImage(brickImg[num], posx - CELLPAD, posy, width, width, this);
                        }
                    }
                }

                // Runner pass: a placed runner is drawn in its pose, and an unplaced one blinks as
                // a standing sprite at its start position.
                for (int runNum = 0; runNum < outer.world.runners.length; ++runNum)
                {
                    Runner player = outer.world.runners[runNum];
                    if (defined(player.position))
                    {
                        // Positions may be fractional; the pixel offset is truncated after
                        // multiplying by CELLSIZE.
                        int posx = (int) (player.position.getColumn() * CELLSIZE);
                        int posy = (int) (player.position.getRow() * CELLSIZE);

                        // The frame list comes from team color and pose; taking frame modulo its
                        // length gives image 0 for standing and a four-frame cycle for digging.
                        Image[] images = runnerImg[player.color][playerPose[runNum]];
                        g.drawImage(images[frame % images.length], posx - CELLPAD, posy, width, width, this);
                    }
                    else
                    {
                        // The cast applies before %, so the sprite is shown during even whole time
                        // units and hidden during odd ones, a one-unit blink.
                        if ((int) outer.world.stime % 2 == 0)
                        {
                            int px = (int) (player.initialPosition.getColumn() * CELLSIZE);
                            int py = (int) (player.initialPosition.getRow() * CELLSIZE);
                            g.drawImage(runnerImg[player.color][0][0], px - CELLPAD, py, width, width, this);
                        }
                    }
                }

                // Halos are drawn in a separate pass before the enemies so they lie beneath the
                // enemy sprites; a master of 0 or 1 picks the halo image, and any other value
                // draws none.
                for (int enemyNum = 0; enemyNum < outer.world.enemies.length; ++enemyNum)
                {
                    Enemy enemy = outer.world.enemies[enemyNum];
                    int master = enemy.master;
                    if (master == 0 || master == 1)
                    {
                        if (defined(enemy.position))
                        {
                            int posx = (int) (enemy.position.getColumn() * CELLSIZE);
                            int posy = (int) (enemy.position.getRow() * CELLSIZE);

                            g.drawImage(haloImg[master], posx - CELLPAD, posy, width, width, this);
                        }
                        else
                        {
                            if ((int) outer.world.stime % 2 == 0)
                            {
                                int px = (int) (enemy.initialPosition.getColumn() * CELLSIZE);
                                int py = (int) (enemy.initialPosition.getRow() * CELLSIZE);
                                g.drawImage(haloImg[master], px - CELLPAD, py, width, width, this);
                            }
                        }
                    }
                }

                // Enemy pass. Unlike runners, each enemy's frame is counted from its own last move
                // report: with vtime 0.25 after the report, round(1) - 1 + 8 gives index 0, and
                // 0.5 after gives 1.
                for (int enemyNum = 0; enemyNum < outer.world.enemies.length; ++enemyNum)
                {
                    Enemy enemy = outer.world.enemies[enemyNum];
                    if (defined(enemy.position))
                    {
                        int posx = (int) (enemy.position.getColumn() * CELLSIZE);
                        int posy = (int) (enemy.position.getRow() * CELLSIZE);

                        Image[] images = runnerImg[2][enemyPose[enemyNum]];
                        g.drawImage(images[(((int) Math.round((vtime - lastEnemyReport[enemyNum]) * 4)) - 1 + images.length) % images.length], posx - CELLPAD, posy, width, width, this);
                    }
                    else
                    {
                        if ((int) outer.world.stime % 2 == 0)
                        {
                            int px = (int) (enemy.initialPosition.getColumn() * CELLSIZE);
                            int py = (int) (enemy.initialPosition.getRow() * CELLSIZE);

                            g.drawImage(runnerImg[2][0][0], px - CELLPAD, py, width, width, this);
                        }
                    }
                }

                // Drawn after the enemies so the digging overlay, one cell to the right or left of
                // a digging runner, covers anything standing there.
                for (int runNum = 0; runNum < outer.world.runners.length; ++runNum)
                {
                    Runner player = outer.world.runners[runNum];
                    if (defined(player.position))
                    {
                        int posx = (int) (player.position.getColumn() * CELLSIZE);
                        int posy = (int) (player.position.getRow() * CELLSIZE);

                        // The four-frame overlay cycles with the same global frame counter as the
                        // runner's digging pose.
                        int idx = frame % SINGLE_TURN;
                        if (playerPose[runNum] == RUNNER_DRIGHT)
                            g.drawImage(extraRightImg[idx], posx - CELLPAD + CELLSIZE, posy, width, width, this);
                        else if (playerPose[runNum] == RUNNER_DLEFT)
                            g.drawImage(extraLeftImg[idx], posx - CELLPAD - CELLSIZE, posy, width, width, this);
                    }
                }

                // Particle and gold effects draw last, on top of everything.
                for (Animator a:animators)
                {
                    a.postDraw(g);
                }

                // Restores the unscaled transform taken at the start of painting.
                g.setTransform(origTransform);
            }
        }
    } // ViewComponent

    /**
     * Builds the field component and score bar; both constructors call it, so viewComp and the
     * labels exist before any report arrives.
     */
    public void create(double scale)
    {

        viewScale = scale;

        topComponent = new JPanel();
        viewComp = new ViewComponent(this);
        viewComp.setDoubleBuffered(true);
        topComponent.setLayout(new BorderLayout());
        topComponent.add(viewComp, BorderLayout.CENTER);

        JPanel scorePanel =  new JPanel();
        scorePanel.setLayout(new BorderLayout());
        redScore = new JLabel("0", JLabel.LEFT);
        redScore.setForeground(colors[0]);
        blueScore = new JLabel("0", JLabel.RIGHT);
        blueScore.setForeground(colors[1]);
        timeField = new JLabel("0", JLabel.CENTER);
        timeField.setForeground(Color.BLACK);
        scorePanel.add(redScore, BorderLayout.WEST);
        scorePanel.add(blueScore, BorderLayout.EAST);
        scorePanel.add(timeField, BorderLayout.CENTER);
        topComponent.add(scorePanel, BorderLayout.SOUTH);

        // -1 marks a cell as never dug; paintComponent then shows the first regrowth image for it.
        for (int i = 0; i < World.FIELD_ROW_COUNT; ++i)
            for (int j = 0; j < World.FIELD_COLUMN_COUNT; ++j)
                digTime[i][j] = -1;
    }

    /** Construct. Creates a window showing the game. */
    public View2D(double scale)
    {
        // Windowed mode: the panel goes into its own frame, and closing the window ends the whole
        // JVM.
        Viewer frame = new Viewer("ICPC Challenge");
        create(scale);
        frame.setComponent(topComponent);
        frame.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Embedded or capture mode: no window is made; the caller places getTopComponent itself.
     * capture disables real-time pacing, and a non-null template saves each frame.
     */
    public View2D(double scale, String captureTemplate, boolean capture)
    {
        create(scale);
        this.captureTemplate = captureTemplate;
        this.captureOnly = capture;
    }

    /**
     * Panel to embed when the view was built without a window.
     */
    public Component getTopComponent()
    {
        return topComponent;
    }

    /**
     * Example: speed 2 gives round(16.5) = 17 ms per frame, speed 100 rounds to 0 and is raised to
     * 1 ms, and a speed of 0 or below leaves the old frameTime unchanged.
     */
    public void setPlaySpeed(double speed)
    {
        playSpeed = speed;
        if (speed > 0)
        {
            frameTime = Math.round(33 / speed);
            if (frameTime < 1) frameTime = 1;
        }
    }

    /**
     * Names are accepted but not shown.
     */
    public void setNames(String redName, String blueName)
    {
    }

    /**
     * Makes the field component focusable and asks for focus so it receives the listener's key
     * events.
     */
    public void addKeyListener(KeyListener listener)
    {
        viewComp.addKeyListener(listener);
        viewComp.setFocusable(true);
        viewComp.requestFocusInWindow();
    }

    /**
     * Locked so the list is never changed while paintComponent or the frame loop is walking it.
     */
    synchronized void addAnimator(Animator a)
    {
        animators.add(a);
    }

    /**
     * Milliseconds since begin; before begin, viewStart is 0 and this is the raw wall-clock time.
     */
    synchronized long getRealTime()
    {
        return System.currentTimeMillis() - viewStart;
    }

    /**
     * Advances the view to game time etime. Frame n is due at n * frameTime ms after begin and the
     * end at etime * 4 * frameTime. Example with frameTime 33, lastFrame 0 and etime 2.0: the end
     * is 264 ms, frames 1 to 8 fall due at 33 to 264 ms, and afterwards lastFrame is 8 and vtime
     * 2.0. Both deadlines use the current frameTime, so a speed change moves the whole schedule.
     */
    void waitFor(double etime)
    {
        boolean doWait = false;
        // vtime is read under the lock; if the view has already reached etime, the call returns
        // without drawing or waiting.
        synchronized(this) { if (vtime < etime) doWait = true; }
        if (doWait)
        {
            long realTime = getRealTime();
            long scaledEndTime = (long) Math.ceil(etime * 4 * frameTime);

            long nextFrame;
            synchronized(this) { nextFrame = (lastFrame + 1) * frameTime; }
            while (nextFrame <= scaledEndTime)
            {
                // In capture-only mode frames are produced as fast as capture allows instead of
                // waiting on the clock.
                if (!captureOnly)
                {
                    // Sleeps until the frame is due, rereading the clock after each sleep because
                    // a sleep can end early on interrupt.
                    while (realTime < nextFrame)
                    {
                        try
                        {
                            long delay = nextFrame - realTime;
                            if (delay > 0)
                                Thread.sleep(delay);
                        }
                        catch(InterruptedException e) { }
                        realTime = getRealTime();
                    }
                }
                // Frame advance, effect stepping and removal happen under the lock so
                // paintComponent sees a consistent state; the iterator's remove drops finished
                // effects during the walk.
                synchronized(this)
                {
                    lastFrame += 1;
                    vtime = lastFrame / 4.0;
                    for (ListIterator<Animator> ai = animators.listIterator(); ai.hasNext(); )
                    {
                        if (!ai.next().step())
                            ai.remove();
                    }
                    nextFrame = (lastFrame + 1) * frameTime;
                }
                // The frame number is copied into a local before the loop can move on, so each
                // saved file carries the number of the frame that was painted.
                final boolean makeCapture = captureTemplate != null;
                final int fcount = lastFrame;
                try
                {
                    // Painting must happen on the Swing thread. In capture mode the whole panel is
                    // painted into a fresh ARGB image of its preferred size, and the semaphore is
                    // released so waitFor knows the image is ready.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            viewComp.repaint();
                            if (makeCapture)
                            {
                                Dimension dim = topComponent.getPreferredSize();
                                captureImage = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
                                topComponent.validate();
                                topComponent.paint(captureImage.getGraphics());
                                frameCaptured.release();
                            }
                        }
                    });
                }
                catch(Exception e) { }

                // Blocks until the Swing thread has painted this frame, so captureImage holds the
                // matching frame; a template "f%05d.png" with frame 12 writes f00012.png. A failed
                // write is reported and the loop goes on.
                if (makeCapture)
                {
                    frameCaptured.acquireUninterruptibly();
                    String frameName = String.format(captureTemplate, fcount);
                    try (FileOutputStream out = new FileOutputStream(frameName))
                    {
                        ImageIO.write(captureImage, "PNG", out);
                    }
                    catch(IOException e)
                    {
                        System.err.println("Problem writing frame: " + frameName);
                    }
                }
            }

            // After the last whole frame, waits out the rest of the time until etime's deadline,
            // which can fall between frames when etime is not a multiple of 0.25.
            if (!captureOnly)
            {
                while (realTime < scaledEndTime)
                {
                    try
                    {
                        long delay = scaledEndTime - realTime;
                        if (delay > 0)
                            Thread.sleep(delay);
                    }
                    catch(InterruptedException e) { }
                    realTime = getRealTime();
                }
            }

            // Snaps the view clock to the exact reported time, which can lie between frame
            // boundaries.
            synchronized(this) { vtime = etime; }
        }
    }

    /**
     * Only starts the real-time clock; world stays null until the first step, so nothing is drawn
     * before then.
     */
    public synchronized void begin(double time, final World _world)
    {
        viewStart = System.currentTimeMillis();
    }

    /**
     * Same as step, then shows the rounded game time in the time label; invokeAndWait holds the
     * caller until the label is set, and errors from it are ignored.
     */
    public void end(double time, World _world)
    {
        step(time, _world);
        try
        {
            final int t = (int) Math.round(time);
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    timeField.setText(Integer.toString(t));
                }
            });
        }
        catch(Exception e) { }
    }

    /**
     * Identical to end: applies the world and updates the time label.
     */
    public void snapshot(double time, World _world)
    {
        step(time, _world);
        try
        {
            final int t = (int) Math.round(time);
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    timeField.setText(Integer.toString(t));
                }
            });
        }
        catch(Exception e) { }
    }

    /**
     * Waits until the view reaches time, then makes the duplicate of the reported world the one
     * that is drawn. The score labels read from the world passed in, not from that duplicate.
     */
    public void step(double time, final World _world)
    {
        waitFor(time);
        final World reported = _world.duplicate();
        synchronized(this) { world = reported; }
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    redScore.setText(Integer.toString(_world.runners[0].score));
                    blueScore.setText(Integer.toString(_world.runners[1].score));
                }
            });
        }
        catch(Exception e) { }
    }

    /**
     * Picks a pose for each runner from its move and the world most recently given to step, which
     * must have been set before this call; the success flags are not read here.
     */
    public void runnerMoveReport(double time, Move move0, boolean success0, Move move1, boolean success1)
    {
        waitFor(time);

        synchronized(this)
        {
            for (int i = 0; i < 2; ++i)
            {
                Move move = move0;
                if (i == 1) move = move1;
                // Climbing carries over from the last report unless this move changes it.
                boolean climbing = playerClimbing[i];
                // Pose 0 (standing) is kept for an unplaced runner and for any move none of the
                // cases below match.
                int pose = 0;
                Runner player = world.runners[i];
                if (defined(player.position))
                {
                    int col = (int) Math.round(player.position.getColumn());
                    int row = (int) Math.round(player.position.getRow());
                    boolean hasSupport = false;
                    // A runner has support on the bottom row or with a ladder or brick below its
                    // rounded cell.
                    if (((row + 1) >= World.FIELD_ROW_COUNT) || (world.field[row+1][col] == World.Cell.LADDER) || (world.field[row+1][col] == World.Cell.BRICK))
                        hasSupport = true;
                    // Digging takes priority over every other case and ends climbing; a dig in a
                    // direction other than left or right leaves the standing pose.
                    if (move.dig)
                    {
                        climbing = false;
                        if (move.direction == Move.Direction.RIGHT)
                            pose = RUNNER_DRIGHT;
                        if (move.direction == Move.Direction.LEFT)
                            pose = RUNNER_DLEFT;
                    }
                    else if (world.field[row][col] == World.Cell.LADDER)
                    {
                        // On a ladder cell, up and down moves always use the climbing poses.
                        if (move.direction == Move.Direction.TOP)
                        {
                            pose = RUNNER_CUP;
                            climbing = true;
                        }
                        if (move.direction == Move.Direction.BOTTOM)
                        {
                            pose = RUNNER_CDOWN;
                            climbing = true;
                        }
                        // A sideways move on a ladder shows running only when the runner was not
                        // climbing and has support; a runner that came up the ladder and then
                        // moves right gets the climb-right pose even when supported.
                        if (move.direction == Move.Direction.RIGHT)
                        {
                            if (!climbing && hasSupport)
                                pose = RUNNER_RRIGHT;
                            else
                            {
                                pose = RUNNER_CRIGHT;
                                climbing = true;
                            }
                        }
                        if (move.direction == Move.Direction.LEFT)
                        {
                            if (!climbing && hasSupport)
                                pose = RUNNER_RLEFT;
                            else
                            {
                                pose = RUNNER_CLEFT;
                                climbing = true;
                            }
                        }
                    }
                    else
                    {
                        // Off a ladder, sideways moves run and end climbing; a downward move falls
                        // unless a ladder lies directly below, and an upward move stays standing.
                        if (move.direction == Move.Direction.RIGHT)
                        {
                            climbing = false;
                            pose = RUNNER_RRIGHT;
                        }
                        if (move.direction == Move.Direction.LEFT)
                        {
                            climbing = false;
                            pose = RUNNER_RLEFT;
                        }
                        if (move.direction == Move.Direction.BOTTOM)
                        {
                            pose = RUNNER_FALL;
                            if ((row + 1) < World.FIELD_ROW_COUNT && (world.field[row+1][col] == World.Cell.LADDER))
                            {
                                pose = RUNNER_CDOWN;
                                climbing = true;
                            }
                        }
                    }
                }
                // Both values are stored even for unplaced runners, which resets them to standing
                // and not climbing.
                playerPose[i] = pose;
                playerClimbing[i] = climbing;
            }
        }
    }

    /**
     * Same pose rules as runners, without digging, plus a grace period for enemies that stop. The
     * loop runs over world.enemies, so moves must have at least that many entries.
     */
    public void enemyMoveReport(double time, Move moves[], boolean moveFlags[])
    {
        waitFor(time);

        synchronized(this)
        {
            // A grown array starts empty, so all stored poses, climbing flags and report times
            // start over.
            if (enemyPose.length < moves.length)
            {
                enemyPose = new int[moves.length];
                enemyClimbing = new boolean[moves.length];
                lastEnemyReport = new double[moves.length];
            }
            for (int enemyIdx = 0; enemyIdx < world.enemies.length; ++enemyIdx)
            {
                Move move = moves[enemyIdx];
                boolean climbing = enemyClimbing[enemyIdx];
                int pose = 0;
                Enemy enemy = world.enemies[enemyIdx];
                if (defined(enemy.position))
                {
                    int col = (int) Math.round(enemy.position.getColumn());
                    int row = (int) Math.round(enemy.position.getRow());
                    boolean hasSupport = false;
                    if (((row + 1) >= World.FIELD_ROW_COUNT) || world.field[row+1][col] == World.Cell.LADDER || world.field[row+1][col] == World.Cell.BRICK)
                        hasSupport = true;
                    // With no direction, an enemy that was running keeps its running pose if the
                    // last real move was within 1.1 time units; last move at 10 and a null move at
                    // 11 keeps running, at 12 it stands. Climbing poses turn into standing
                    // straight away.
                    if (move.direction == null)
                    {
                        if (time <= lastEnemyReport[enemyIdx] + 1.1)
                        {
                            if (enemyPose[enemyIdx] == RUNNER_RRIGHT || enemyPose[enemyIdx] == RUNNER_RLEFT)
                                pose = enemyPose[enemyIdx];
                        }
                    }
                    else
                    {
                        // Recording the time restarts this enemy's animation phase in
                        // paintComponent and its grace period above.
                        lastEnemyReport[enemyIdx] = time;
                        // Ladder handling here matches runnerMoveReport.
                        if (world.field[row][col] == World.Cell.LADDER)
                        {
                            if (move.direction == Move.Direction.TOP)
                            {
                                pose = RUNNER_CUP;
                                climbing = true;
                            }
                            if (move.direction == Move.Direction.BOTTOM)
                            {
                                pose = RUNNER_CDOWN;
                                climbing = true;
                            }
                            if (move.direction == Move.Direction.RIGHT)
                            {
                                if (!climbing && hasSupport)
                                    pose = RUNNER_RRIGHT;
                                else
                                {
                                    pose = RUNNER_CRIGHT;
                                    climbing = true;
                                }
                            }
                            if (move.direction == Move.Direction.LEFT)
                            {
                                if (!climbing && hasSupport)
                                    pose = RUNNER_RLEFT;
                                else
                                {
                                    pose = RUNNER_CLEFT;
                                    climbing = true;
                                }
                            }
                        }
                        else
                        {
                            if (move.direction == Move.Direction.RIGHT)
                            {
                                climbing = false;
                                pose = RUNNER_RRIGHT;
                            }
                            if (move.direction == Move.Direction.LEFT)
                            {
                                climbing = false;
                                pose = RUNNER_RLEFT;
                            }
                            if (move.direction == Move.Direction.BOTTOM)
                            {
                                pose = RUNNER_FALL;
                                if ((row + 1) < World.FIELD_ROW_COUNT && (world.field[row+1][col] == World.Cell.LADDER))
                                {
                                    pose = RUNNER_CDOWN;
                                    climbing = true;
                                }
                            }
                        }
                    }
                }
                // Stored for every enemy slot, including unplaced ones, which reset to standing.
                enemyPose[enemyIdx] = pose;
                enemyClimbing[enemyIdx] = climbing;
            }
        }
    }

    /**
     * ready, shutdown and finished do nothing in this view.
     */
    public void ready() {}

    public void shutdown() {}

    public void finished()
    {
    }

    /**
     * Floats the score value above a cell for five time units in the given team color; px and py
     * are the cell's top-left pixel corner.
     */
    private void score(final double timeStart, int score, final int color, Position position)
    {
        final double px = position.getColumn() * CELLSIZE;
        final double py = position.getRow() * CELLSIZE;
        final String msg = String.format("%d", score);

        Animator anim = new Animator()
        {
            void preDraw(Graphics2D g)
            {
                // The square root makes the text rise fast and then slow down: after 1.25 units
                // the scale is 0.5 and the text sits 19 px above the cell top, reaching a full
                // cell after 5 units.
                final double scale = Math.sqrt((vtime - timeStart) / 5);

                g.setFont(SCORE_FONT);
                int width = g.getFontMetrics().stringWidth(msg);
                g.setColor(colors[color]);
                // Centers the text on the cell: its left edge is half the text width left of the
                // cell's middle column.
                g.drawString(msg, (int) Math.round(px-width/2+CELLSIZE/2), (int) (Math.round(py-scale*CELLSIZE)));
            }

            boolean step()
            {
                return (vtime - timeStart) <= 5;
            }
        };
        addAnimator(anim);
    }

    /**
     * Draws the points of Shapes.dollarShape in gold, spreading out from the cell's bottom-center
     * for eight time units, and floats the collection score.
     */
    public void onGoldCollected(final double time, final int color, Position cell)
    {
        final double px = cell.getColumn() * CELLSIZE;
        final double py = cell.getRow() * CELLSIZE;

        Animator anim = new Animator()
        {
            void postDraw(Graphics2D g)
            {
                g.setColor(GOLD_COLOR);
                // The square root spreads fast at first; at scale 1 every point's offset from the
                // anchor (CELLSIZE/2, CELLSIZE) is doubled, so a point at x 29 moves from px + 29
                // to px + 39.
                final double scale = Math.sqrt((vtime - time) / 8);
                Point2D[] shape = Shapes.dollarShape;
                for (int i = 0; i < shape.length; ++i)
                {
                    double dx = shape[i].getX() - CELLSIZE / 2;
                    double dy = shape[i].getY() - CELLSIZE;
                    int x = (int) Math.round(px + shape[i].getX() + dx * scale);
                    int y = (int) Math.round(py + shape[i].getY() + dy * scale);
                    // A line from a point to itself draws a single pixel.
                    g.drawLine(x, y, x, y);
                }
            }

            boolean step()
            {
                return (vtime - time) <= 8;
            }
        };
        addAnimator(anim);

        // A negative color means both teams score; red's text floats half a cell left and blue's
        // half a cell right so the two don't overlap.
        if (color < 0)
        {
            Position p1 = new Position(cell.getRow(), cell.getColumn() - 0.5);
            Position p2 = new Position(cell.getRow(), cell.getColumn() + 0.5);
            score(time, World.GOLD_COLLECT_SCORE, 0, p1);
            score(time, World.GOLD_COLLECT_SCORE, 1, p2);
        }
        else
            score(time, World.GOLD_COLLECT_SCORE, color, cell);
    }

    /**
     * Shows img three cells wide, spinning and zooming around the cell's center for five time
     * units, drawn under the sprites.
     */
    private void burst(final double timeStart, Position cell, final Image img)
    {
        final double px = cell.getColumn() * CELLSIZE;
        final double py = cell.getRow() * CELLSIZE;

        Animator anim = new Animator()
        {
            void preDraw(Graphics2D g)
            {
                final double scale = (vtime - timeStart) / 5;
                AffineTransform origTransform = g.getTransform();
                AffineTransform transform = new AffineTransform(origTransform);
                transform.translate(px + CELLSIZE/2, py + CELLSIZE/2);
                transform.rotate(2*scale);
                // The zoom runs over sin from pi/4 to pi: about 0.71 at the start, full size at a
                // third of the way, and shrinking to nothing at the end, while the rotation
                // reaches 2 radians.
                double zscale = Math.sin(Math.PI * (0.25 + 0.75 * scale));
                transform.scale(zscale, zscale);
                // Moves back by half the 3-cell image so its center sits on the cell center.
                transform.translate(-3*CELLSIZE/2, -3*CELLSIZE/2);
                g.setTransform(transform);
                g.drawImage(img, 0, 0, 3*CELLSIZE, 3*CELLSIZE, viewComp);
                g.setTransform(origTransform);
            }

            boolean step()
            {
                return (vtime - timeStart) <= 5;
            }
        };
        addAnimator(anim);
    }

    /**
     * Sprays the given number of single-pixel particles from the cell center, lasting six time
     * units.
     */
    private void explosion(final double timeStart, Position cell, final Color color, int particles)
    {
        ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
        ArrayList<Point2D.Double> speeds = new ArrayList<Point2D.Double>();

        double ox = cell.getColumn() * CELLSIZE + CELLSIZE / 2;
        double oy = cell.getRow() * CELLSIZE + CELLSIZE / 2;

        for (int i = 0; i < particles; ++i)
        {
            // Any direction, at 2 to 4.5 pixels per frame; sy is negated because screen y grows
            // downward, so a positive sine moves up.
            double direction = Math.PI * 2 * Math.random();
            double speed = 2 + Math.random() * 2.5;

            double sx = Math.cos(direction) * speed;
            double sy = -Math.sin(direction) * speed;

            // Each particle starts up to half a step out along its path so the spray does not
            // begin as one dot.
            Point2D.Double p = new Point2D.Double(ox + sx * Math.random() * 0.5, oy + sy * Math.random() * 0.5);
            Point2D.Double s = new Point2D.Double(sx, sy);

            points.add(p);
            speeds.add(s);
        }

        Animator anim = new Animator()
        {
            void postDraw(Graphics2D g)
            {
                g.setColor(color);
                for (int k = 0; k < points.size(); ++k)
                {
                    Point2D p = points.get(k);
                    int x = (int) Math.round(p.getX());
                    int y = (int) Math.round(p.getY());
                    g.drawLine(x, y, x, y);
                }
            }

            boolean step()
            {
                // For the first half of the lifetime (three units) every particle survives; after
                // that each has a 12% chance per frame to vanish.
                boolean allSurvive = false;
                double dropoutChance = 0.12;
                double delta = (vtime - timeStart) / 6;
                if (delta < 0.5)
                    allSurvive = true;
                for (int k = points.size() - 1; k >= 0; --k)
                {
                    if (allSurvive || Math.random() > dropoutChance)
                    {
                        Point2D p = points.get(k);
                        Point2D s = speeds.get(k);
                        double sx = s.getX();
                        double sy = s.getY();
                        // Each frame damps velocity by 5% and adds 0.2 pixels per frame of
                        // downward pull, so particles arc and fall.
                        sx *= 0.95;
                        sy *= 0.95;
                        sy += 0.2;
                        p.setLocation(p.getX()+sx, p.getY()+sy);
                        s.setLocation(sx, sy);
                    }
                    else
                    {
                        // Removes by moving the last particle into slot k; walking backward means
                        // that particle was already moved this frame, so none is moved twice or
                        // skipped.
                        int last = points.size() - 1;
                        points.set(k, points.get(last));
                        points.remove(last);
                        speeds.set(k, speeds.get(last));
                        speeds.remove(last);
                    }
                }
                // The effect ends once six time units have passed.
                return delta < 1;
            }
        };
        addAnimator(anim);
    }

    /**
     * Gold respawn uses the third burst image; runner respawn uses the burst image indexed by
     * team.
     */
    public void onGoldRespawned(final double time, Position cell)
    {
        burst(time, cell, viewComp.burstImg[2]);
    }

    /**
     * A runner's death sprays 150 particles of its team color, red for 0 and blue otherwise, plus
     * black and skin-colored debris.
     */
    public void onRunnerKilledByEnemy(final double time, final int playerIdx, Position cell)
    {
        explosion(time, cell, playerIdx == 0 ? Color.RED : Color.BLUE, 150);
        explosion(time, cell, Color.BLACK, 30);
        explosion(time, cell, SKIN_COLOR, 30);
    }

    public void onRunnerKilledByBrick(final double time, final int playerIdx, Position cell, final boolean dugByOther)
    {
        explosion(time, cell, playerIdx == 0 ? Color.RED : Color.BLUE, 150);
        explosion(time, cell, Color.BLACK, 30);
        explosion(time, cell, SKIN_COLOR, 30);
        // When dugByOther is set, 300 points are floated for the other team at the cell.
        if (dugByOther)
            score(time, World.RUNNER_KILL_SCORE, 1-playerIdx, cell);
    }

    /**
     * playerIdx indexes burstImg, so it must be 0 or 1 here.
     */
    public void onRunnerRespawned(final double time, int playerIdx, Position cell)
    {
        burst(time, cell, viewComp.burstImg[playerIdx]);
    }

    /**
     * A negative playerIdx means both teams score; the texts are offset half a cell each way as
     * for shared gold.
     */
    public void onEnemyKilled(final double time, int playerIdx, Position cell)
    {
        explosion(time, cell, Color.BLACK, 180);
        explosion(time, cell, SKIN_COLOR, 30);
        if (playerIdx < 0)
        {
            Position p1 = new Position(cell.getRow(), cell.getColumn() - 0.5);
            Position p2 = new Position(cell.getRow(), cell.getColumn() + 0.5);
            score(time, World.ENEMY_KILL_SCORE, 0, p1);
            score(time, World.ENEMY_KILL_SCORE, 1, p2);
        }
        else
            score(time, World.ENEMY_KILL_SCORE, playerIdx, cell);
    }

    /**
     * Enemy respawns have no effect here.
     */
    public void onEnemyRespawned(double time, Position cell) {}

    /**
     * Only a state of 0 triggers anything: the dig time is recorded for the regrowing-brick image
     * and brick-colored debris is sprayed for eight time units.
     */
    public void onBrickStateChanged(final double time, double state, Position cell)
    {
        if (state == 0)
        {
            // The cell position is rounded to pick the digTime slot that paintComponent reads for
            // this cell.
            digTime[(int) Math.round(cell.getRow())][(int) Math.round(cell.getColumn())] = time;

            final ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
            final ArrayList<Point2D.Double> speeds = new ArrayList<Point2D.Double>();

            // Debris starts from the middle of the cell's top edge.
            double ox = cell.getColumn() * CELLSIZE + CELLSIZE / 2;
            double oy = cell.getRow() * CELLSIZE;

            for (int i = 0; i < 30; ++i)
            {
                // 30 pieces fly upward within 45 degrees either side of straight up, starting up
                // to one full step along their paths.
                double direction = Math.PI / 2 + Math.PI * (Math.random() * 2 - 1) / 4;
                double speed = 2 + Math.random() * 3;

                double sx = Math.cos(direction) * speed;
                double sy = -Math.sin(direction) * speed;

                Point2D.Double p = new Point2D.Double(ox + sx * Math.random(), oy + sy * Math.random());
                Point2D.Double s = new Point2D.Double(sx, sy);

                points.add(p);
                speeds.add(s);
            }

            for (int i = 0; i < 20; ++i)
            {
                // 20 pieces fall within 22.5 degrees of straight down, starting within a quarter
                // cell either side of center and the top fifth of the cell.
                double direction = -Math.PI / 2 + Math.PI * (Math.random() * 2 - 1) / 8;
                double speed = 2 + Math.random() * 3;

                double sx = Math.cos(direction) * speed;
                double sy = -Math.sin(direction) * speed;

                Point2D.Double p = new Point2D.Double(ox + CELLSIZE * (Math.random() * 2 - 1) / 4, oy + 0.2 * CELLSIZE * Math.random());
                Point2D.Double s = new Point2D.Double(sx, sy);

                points.add(p);
                speeds.add(s);
            }

            Animator anim = new Animator()
            {
                void postDraw(Graphics2D g)
                {
                    g.setColor(BRICK_COLOR);
                    for (int k = 0; k < points.size(); ++k)
                    {
                        Point2D p = points.get(k);
                        int x = (int) Math.round(p.getX());
                        int y = (int) Math.round(p.getY());
                        g.drawLine(x, y, x, y);
                    }
                }

                // Unlike explosion, pieces may drop out (12% per frame) from the first frame, and
                // removal uses the same swap-with-last scheme.
                boolean step()
                {
                    for (int k = points.size() - 1; k >= 0; --k)
                    {
                        if (Math.random() > 0.12)
                        {
                            Point2D p = points.get(k);
                            Point2D s = speeds.get(k);
                            double sx = s.getX();
                            double sy = s.getY();
                            sx *= 0.95;
                            sy *= 0.95;
                            sy += 0.2;
                            p.setLocation(p.getX()+sx, p.getY()+sy);
                            s.setLocation(sx, sy);
                        }
                        else
                        {
                            int last = points.size() - 1;
                            points.set(k, points.get(last));
                            points.remove(last);
                            speeds.set(k, speeds.get(last));
                            speeds.remove(last);
                        }
                    }
                    // The debris effect lasts eight time units.
                    return (vtime - time) <= 8;
                }
            };
            addAnimator(anim);
        }
    }
}
