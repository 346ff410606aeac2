/*
 * Walks the presence server through one user's life and checks each query's answer at every step.
 * The login starts known to the database but inactive, then is added, renamed and disconnected.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import controller.DataBase;
import model.Contact;
import server.Request;

class RequestTest {
    @Test
    void presenceServerKeepsTheActiveUsers() throws Exception {
        String login = "rq" + User.RUN, pseudo = "Rq" + User.RUN, renamed = "Rr" + User.RUN;
        DataBase.getInstance().addUser(pseudo, login);
        assertTrue(Request.sendLogin(login, "loginExiste"));
        assertFalse(Request.sendLogin("none" + User.RUN, "loginExiste"));
        // The login exists in the database, yet it counts as active only after addUser.
        assertFalse(Request.sendLogin(login, "estActif"));
        assertTrue(Request.sendPseudo(pseudo, "pseudoOK"));

        Request.sendUser(pseudo, "/10.77.0.1", "25000", "addUser");
        assertTrue(Request.sendLogin(login, "estActif"));
        assertFalse(Request.sendPseudo(pseudo, "pseudoOK"));
        assertTrue((" " + Request.actifs("actifs") + " ").contains(" " + pseudo + " "));

        Request.sendPseudoChange(pseudo, renamed, "pseudoChanged");
        Contact user = Request.getUser(renamed, "getUser");
        assertEquals("10.77.0.1", user.getAddress().getHostAddress());
        assertEquals(25000, user.getPort());
        // After the rename the old pseudo is free again.
        assertTrue(Request.sendPseudo(pseudo, "pseudoOK"));

        Request.sendDeconnexion("0", renamed, "deconnexion");
        // Disconnection frees the new pseudo and drops it from the active list.
        assertTrue(Request.sendPseudo(renamed, "pseudoOK"));
        assertFalse((" " + Request.actifs("actifs") + " ").contains(" " + renamed + " "));
    }
}
