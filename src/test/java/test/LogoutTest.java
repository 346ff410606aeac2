/*
 * Signs up a driven user, closes its menu window and accepts the confirmation. It then checks that
 * the process exits with 1 and that the presence server no longer counts the user as active.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import server.Request;

class LogoutTest {
    @Test
    void closingTheMenuAndAnsweringYesLogsOut() throws Exception {
        String pseudo = "Lo" + User.RUN;
        try (User a = new User(User.HOST, false)) {
            a.signUp("lo" + User.RUN, pseudo);
            a.send("close menu");
            a.expect("dialog Are you sure you wanna quit?");
            assertEquals(1, a.exit());
            assertFalse((" " + Request.actifs("actifs") + " ").contains(" " + pseudo + " "));
            assertFalse(Request.sendLogin("lo" + User.RUN, "estActif"));
        }
    }
}
