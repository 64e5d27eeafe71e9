/*
 * Runs two robot checks on a fresh level 1. The first waits until the first robot is closer to the
 * bulldozer, scores a point, and loses all lives. After a restart that keeps the store, it expects
 * that score to be the high score. The second parks the robot in the wall cell 0,0 while paused
 * and checks that it stays there while the bulldozer keeps moving.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RobotTest {
    @Test
    public void robotsCloseInAndTheLastLifeLostEndsTheGameWithTheHighScoreSaved() throws Exception {
        Phone.startFresh();
        Phone.newGame();
        GameScreen game = Phone.game;
        Ghost ghost = ((Ghost[]) Phone.get(game, "ghosts"))[0];
        final int start = distance(ghost, game);
        Phone.await("the robot to close in", () -> distance(ghost, game) < start);

        Phone.step(Phone.NUM6);
        int points = game.score + Phone.getInt(game, "levelBonus");
        assertTrue(points > 0);
        Phone.loseAllLives();
        Phone.await("the title", () -> GameScreen.screenState == 10);
        Phone.awaitMenu();
        assertTrue(java.util.Arrays.asList(Phone.items()).contains("Continue game"));

        Phone.stop();
        Phone.start();
        assertEquals(points, Phone.game.highScore);
    }

    @Test
    public void aRobotBoxedInStaysPutAndPlayGoesOn() throws Exception {
        Phone.startFresh();
        Phone.newGame();
        GameScreen game = Phone.game;
        Ghost ghost = ((Ghost[]) Phone.get(game, "ghosts"))[0];
        Phone.pause();
        ghost.moveTo(0, 0);
        Phone.choose("Resume game");
        Phone.sleep(1000);
        Phone.step(Phone.NUM8);
        assertTrue(Phone.at(1, 2) && ghost.col == 0 && ghost.row == 0);
    }

    private static int distance(Ghost ghost, GameScreen game) {
        // Counts the cells across columns plus rows; a robot at 5,4 and the bulldozer at 1,1 give
        // 4 + 3 = 7.
        return Math.abs(ghost.col - game.player.headX) + Math.abs(ghost.row - game.player.headY);
    }
}
