/*
 * Tests the program's start-up through User processes driven by text commands. Each test launches
 * a process with a chosen config.json, waits with until for a window title in the "frames" answer,
 * then checks the "conf" answer or clicks buttons. The last test instead calls the window mains
 * inside this JVM and polls its AWT frames.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;

import org.junit.jupiter.api.Test;

import gui.FenetreConnexion;
import gui.FenetreInscription;

class StartTest {
    @Test
    void startReadsConfigAndOpensSignUp() throws Exception {
        try (User a = new User(User.HOST, false)) {
            a.until("frames", "Fenetre inscription");
            // The answer echoes the HOST config's interface and both ports.
            assertEquals("conf chat0 25000 25001", a.send("conf").expect("conf"));
        }
    }

    @Test
    void missingOrBadConfigGivesDefaults() throws Exception {
        try (User none = new User(null, false); User bad = new User("{\"serveur\": ", false)) {
            for (User u : new User[] {none, bad}) {
                u.until("frames", "Fenetre inscription");
                // A missing file and truncated JSON give the same answer: an empty interface,
                // hence the two spaces, with ports 25000 and 25001.
                assertEquals("conf  25000 25001", u.send("conf").expect("conf"));
            }
            assertTrue(none.output.toString().contains("No config file found"));
            assertTrue(bad.output.toString().contains("Could not read config file. Please make sure it is a valid JSON."));
        }
    }

    @Test
    void signUpAndSignInWindowsOpenEachOther() throws Exception {
        try (User a = new User(User.HOST, false)) {
            a.until("frames", "Fenetre inscription");
            a.send("click Sign In");
            // Exact equality also proves the sign-up window has closed, since only one title is
            // listed.
            assertEquals("frames Fenetre connexion", a.until("frames", "connexion"));
            a.send("click Cancel");
            assertEquals("frames Fenetre inscription", a.until("frames", "inscription"));
        }
    }

    @Test
    void windowMainsOpenTheirWindows() throws Exception {
        FenetreInscription.main(new String[0]);
        FenetreConnexion.main(new String[0]);
        for (String title : new String[] {"Fenetre inscription", "Fenetre connexion"}) {
            boolean shown = false;
            // Up to 100 polls 100 ms apart, about ten seconds per title.
            for (int i = 0; i < 100 && !shown; i++, Thread.sleep(100))
                for (Frame f : Frame.getFrames())
                    shown |= f.isShowing() && f.getTitle().equals(title);
            assertTrue(shown, title);
        }
    }
}
