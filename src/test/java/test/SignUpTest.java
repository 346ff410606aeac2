/*
 * Drives the sign-up window. A good sign-up lands in the database and on the presence server. Each
 * kind of bad input gets its own dialog and writes nothing, and after a refused attempt the same
 * window can still sign up or switch to sign-in.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import controller.DataBase;
import server.Request;

class SignUpTest {
    @Test
    void signUpAddsTheUserAndOpensTheMenu() throws Exception {
        String login = "up" + User.RUN, pseudo = "Up" + User.RUN;
        try (User a = new User(User.HOST, false)) {
            a.signUp(login, pseudo);
            assertEquals(pseudo, DataBase.getInstance().getPseudoFromLogin(login));
            assertTrue(Request.actifs("actifs").contains(pseudo));
            assertTrue(Request.sendLogin(login, "estActif"));
        }
    }

    @Test
    void signUpRefusesBlankFieldsUsedLoginAndOnlinePseudo() throws Exception {
        String used = "used" + User.RUN, online = "On" + User.RUN;
        DataBase.getInstance().addUser("Used" + User.RUN, used);
        Request.sendUser(online, "/10.77.0.9", "25000", "addUser");
        try (User a = new User(User.HOST, false)) {
            a.until("frames", "inscription");
            // The first field, the login, gets a single space and the pseudo gets x.
            a.send("fill  |x").send("click Sign Up").expect("dialog Please do not enter a blank pseudo or login");
            // The login is already taken in the database.
            a.send("fill " + used + "|x").send("click Sign Up").expect("dialog This login is already used");
            a.send("fill new" + User.RUN + "|" + online).send("click Sign Up")
                    .expect("dialog Echec de Connexion , ce pseudo est deja pris !");
            // The refused sign-up must not have stored the new login.
            assertFalse(DataBase.getInstance().loginExiste("new" + User.RUN));
            assertEquals("frames Fenetre inscription", a.send("frames").expect("frames"));
            // the retry in the same window uses the refused attempt's agent
            a.send("fill new" + User.RUN + "|Free" + User.RUN).send("click Sign Up").expect("dialog Bonjour Free" + User.RUN);
            a.until("frames", "menu");
            assertTrue(Request.actifs("actifs").contains("Free" + User.RUN));
        } finally {
            // Takes the registered pseudo off the server whatever the outcome.
            Request.sendDeconnexion("0", online, "deconnexion");
        }
    }

    @Test
    void signInAfterARefusedSignUpOpensTheMenu() throws Exception {
        String online = "On2" + User.RUN, pseudo = "Off" + User.RUN;
        DataBase.getInstance().addUser(pseudo, "off" + User.RUN);
        // An online pseudo, so that the first sign-up fails.
        Request.sendUser(online, "/10.77.0.9", "25000", "addUser");
        try (User a = new User(User.HOST, false)) {
            a.until("frames", "inscription");
            a.send("fill new2" + User.RUN + "|" + online).send("click Sign Up")
                    .expect("dialog Echec de Connexion , ce pseudo est deja pris !");
            // The same process switches to sign-in after the refusal and reaches the menu with the
            // stored pseudo.
            a.send("click Sign In").until("frames", "connexion");
            a.send("fill off" + User.RUN).send("click Connexion").expect("dialog Bonjour " + pseudo);
            a.until("frames", "menu");
        } finally {
            Request.sendDeconnexion("0", online, "deconnexion");
        }
    }
}
