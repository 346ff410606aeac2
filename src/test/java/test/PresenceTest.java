/*
 * Checks the menu's user list against the presence server. One test registers a user directly on
 * the server at an address nobody listens on. The other uses a second driven process that arrives,
 * renames itself and logs out while the host watches its list.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import server.Request;

class PresenceTest {
    @Test
    void menuListsTheUsersThatTheServerSaysOnline() throws Exception {
        String online = "Li" + User.RUN;
        Request.sendUser(online, "/10.77.0.9", "25000", "addUser");
        try (User a = new User(User.HOST, false)) {
            a.signUp("list" + User.RUN, "List" + User.RUN);
            String items = a.send("items").expect("items");
            // Every pseudo the server returns must appear among the list's items.
            for (String pseudo : Request.actifs("actifs").split(" "))
                assertTrue(items.contains(pseudo), pseudo + " in " + items);
            // a user that can't be reached, then one that the server has forgotten: no chat window
            a.send("pick " + online).send("frames").expect("frames");
            Request.sendDeconnexion("0", online, "deconnexion");
            assertFalse(a.send("pick " + online).send("frames").expect("frames").contains("Chat avec"));
            // Neither pick may have left an uncaught exception trace in the driven process's
            // output.
            assertFalse(a.output.toString().contains("Exception in"));
        } finally {
            // Runs even if an assertion failed, so the registered user does not stay online.
            Request.sendDeconnexion("0", online, "deconnexion");
        }
    }

    @Test
    void arrivalRenameAndLogoutOfAnotherUserChangeTheList() throws Exception {
        String b = "Pb" + User.RUN, renamed = "Pc" + User.RUN;
        try (User host = new User(User.HOST, false); User peer = new User(User.PEER, true)) {
            peer.signUp("pb" + User.RUN, "Pd" + User.RUN);
            host.until("frames", "inscription");
            // The pseudo the peer already uses online must be refused to the host.
            host.send("fill pa" + User.RUN + "|Pd" + User.RUN).send("click Sign Up").expect("dialog Echec");
            // a rename that the host hears before its menu is built
            peer.send("click Modify your pseudo").until("frames", "Modification pseudo");
            peer.send("fill " + b).send("click Continue").expect("dialog Your new pseudo is " + b);
            host.signUp("pa" + User.RUN, "Pa" + User.RUN);
            host.until("items", b);
            peer.send("click Modify your pseudo").until("frames", "Modification pseudo");
            peer.send("fill " + renamed).send("click Continue").expect("dialog Your new pseudo is " + renamed);
            // The old pseudo must leave the list and the new one must appear.
            host.until("items", "!" + b);
            host.until("items", renamed);
            peer.send("click Deconnection");
            assertEquals(1, peer.exit());
            host.until("items", "!" + renamed);
        }
    }
}
