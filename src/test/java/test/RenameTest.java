/*
 * Drives the pseudo change window. One test renames to an online pseudo, is refused, then renames
 * for real and checks the database and the presence server; the other cancels.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import controller.DataBase;
import server.Request;

class RenameTest {
    @Test
    void renameRefusesAnOnlinePseudoThenChangesItEverywhere() throws Exception {
        String login = "re" + User.RUN, taken = "Tk" + User.RUN, renamed = "Rn" + User.RUN;
        Request.sendUser(taken, "/10.77.0.9", "25000", "addUser");
        try (User a = new User(User.HOST, false)) {
            a.signUp(login, "Re" + User.RUN);
            a.send("click Modify your pseudo").until("frames", "Modification pseudo");
            a.send("fill " + taken).send("click Continue").expect("dialog Pseudo already use, choose another one");
            // The refusal leaves only the rename window showing.
            assertEquals("frames Modification pseudo", a.send("frames").expect("frames"));
            a.send("fill " + renamed).send("click Continue").expect("dialog Your new pseudo is " + renamed);
            a.until("frames", "menu");
            assertEquals(renamed, DataBase.getInstance().getPseudoFromLogin(login));
            // Splitting on the text gives two parts exactly when it occurs once: one refusal gives
            // the parts before and after it.
            assertEquals(2, a.output.toString().split("Pseudo d").length, "one refusal, for the taken pseudo");
            String actifs = " " + Request.actifs("actifs") + " ";
            // Spaces around both the list and the pseudo make the match a whole word, so a pseudo
            // is not found inside a longer one.
            assertTrue(actifs.contains(" " + renamed + " ") && !actifs.contains(" Re" + User.RUN + " "), actifs);
        } finally {
            // Takes the registered pseudo off the server whatever the outcome.
            Request.sendDeconnexion("0", taken, "deconnexion");
        }
    }

    @Test
    void cancelLeadsBackToTheMenu() throws Exception {
        try (User a = new User(User.HOST, false)) {
            a.signUp("ca" + User.RUN + "x", "Cx" + User.RUN);
            a.send("click Modify your pseudo").until("frames", "Modification pseudo");
            a.send("click Cancel");
            assertFalse(a.until("frames", "menu").contains("Modification"));
            assertFalse(a.output.toString().contains("Exception"));
        }
    }
}
