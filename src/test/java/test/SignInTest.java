/*
 * Drives the sign-in window. A known login reaches the menu and is marked online both by the
 * presence server and in the users table. An unknown login and one already active are each refused
 * with their own dialog.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import controller.DataBase;
import server.Request;

class SignInTest {
    @Test
    void signInFindsThePseudoAndWritesTheStatus() throws Exception {
        String login = "in" + User.RUN, pseudo = "In" + User.RUN;
        // The user exists only in the database beforehand; signing in must find its pseudo there.
        int id = DataBase.getInstance().addUser(pseudo, login);
        try (User a = new User(User.HOST, false)) {
            a.signIn(login);
            assertTrue(a.until("items", pseudo).contains(pseudo));
            assertEquals(pseudo, DataBase.getInstance().getPseudoFromLogin(login));
            assertTrue(Request.sendLogin(login, "estActif"));
            // A separate JDBC connection reads the status column, which DataBase has no getter
            // for.
            try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/chat", "chat", "chat");
                    PreparedStatement st = c.prepareStatement("SELECT status FROM users WHERE id = ?")) {
                st.setInt(1, id);
                ResultSet rs = st.executeQuery();
                assertTrue(rs.next());
                assertEquals("En ligne", rs.getString(1));
            }
        }
    }

    @Test
    void signInRefusesUnknownAndActiveLogins() throws Exception {
        String active = "act" + User.RUN;
        DataBase.getInstance().addUser("Act" + User.RUN, active);
        // Registering the pseudo on the server makes this login count as active.
        Request.sendUser("Act" + User.RUN, "/10.77.0.9", "25000", "addUser");
        try (User a = new User(User.HOST, false)) {
            a.until("frames", "inscription");
            a.send("click Sign In").until("frames", "connexion");
            a.send("fill unknown" + User.RUN).send("click Connexion").expect("dialog This login doesn't exist");
            a.send("fill " + active).send("click Connexion").expect("dialog This login is used by an active user");
            // Both refusals leave only the sign-in window.
            assertEquals("frames Fenetre connexion", a.send("frames").expect("frames"));
        } finally {
            // Removes the registered user from the server even when an assertion failed.
            Request.sendDeconnexion("0", "Act" + User.RUN, "deconnexion");
        }
    }
}
