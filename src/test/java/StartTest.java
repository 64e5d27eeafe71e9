/*
 * A start with a wiped store shows screen state 0, then the title at state 10, then a menu of six
 * items without Resume game or Continue game.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class StartTest {
    @Test
    public void showsLogoThenTitleThenMenuWithoutResumeOrContinue() throws Exception {
        Phone.startFresh();
        assertEquals(0, GameScreen.screenState);
        Phone.await("the title", () -> GameScreen.screenState == 10);
        Phone.awaitMenu();
        assertArrayEquals(new String[] {"New game", "Settings", "High score", "Instructions", "About", "Exit game"},
            Phone.items());
    }
}
