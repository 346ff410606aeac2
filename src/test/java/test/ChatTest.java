/*
 * Runs one scripted conversation between two driven users, host and peer, whose processes and
 * windows carry over from test to test. @Order fixes the sequence, since each test starts from the
 * windows and history the previous one left. Both users sign up once before all tests, and talk
 * opens the chat windows only when they are missing.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import controller.DataBase;
import model.MessageAffichage;

/** One conversation between the user of this host and the peer, in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChatTest {
    static final String A = "Ca" + User.RUN, B = "Cb" + User.RUN;
    /**
     * An optional space, then a timestamp in parentheses (four digits, two, two, then hours,
     * minutes and seconds), which ends each chat line and each stored message.
     */
    static final String DATE = " ?\\(\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\)";
    static User host, peer;

    @BeforeAll
    static void signUp() throws Exception {
        host = new User(User.HOST, false).signUp("ca" + User.RUN, A);
        peer = new User(User.PEER, true).signUp("cb" + User.RUN, B);
        // The host's list must show B before anyone can pick it.
        host.until("items", B);
    }

    @AfterAll
    static void stop() {
        host.close();
        peer.close();
    }

    /** Both open a chat window with the other, then send that text. */
    static void talk(User from, User to, String text) throws Exception {
        for (User u : new User[] {from, to})
            if (!u.send("frames").expect("frames").contains("Chat avec"))
                u.send("pick " + (u == host ? B : A)).until("frames", "Chat avec");
        from.send("fill " + text).send("click Send");
        // The sender sees its own line aligned right (R); the receiver sees it aligned left (L).
        assertTrue(from.until("chat", text).matches(".*R " + text + DATE + ".*"));
        assertTrue(to.until("chat", text).matches(".*L " + text + DATE + ".*"));
    }

    @Test
    @Order(1)
    void sentMessageIsShownStoredAndReceived() throws Exception {
        talk(host, peer, "hello");
        DataBase db = DataBase.getInstance();
        List<String> stored = new ArrayList<>();
        // Ids are asked in the order B, A: the pair's table is the same either way, and its one
        // row must have A as its source.
        for (MessageAffichage m : db.getHistoric(db.getIdFromPseudo(B), db.getIdFromPseudo(A)))
            stored.add(m.getIdSrc() + " " + m.getMessage());
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).matches(db.getIdFromPseudo(A) + " hello" + DATE), stored.get(0));
    }

    @Test
    @Order(2)
    void historyShowsBothUsersMessagesWithTheirDates() throws Exception {
        talk(peer, host, "hi");
        host.send("close Chat avec").expect("dialog Are you sure");
        host.until("frames", "!Chat avec");
        host.send("pick " + B);
        // After closing and reopening, the window is filled again from the stored history: hello
        // from the host on the right, hi from the peer on the left.
        assertTrue(host.until("chat", "hi").matches("chat R hello" + DATE + "\\|L hi" + DATE));
    }

    @Test
    @Order(3)
    void peerLogoutClosesTheChatAndTheyChatAgainAfterSignIn() throws Exception {
        peer.send("click Deconnection");
        assertEquals(1, peer.exit());
        host.until("frames", "!Chat avec");
        // A new process signs in with the same login and replaces peer, so @AfterAll closes this
        // one.
        peer = new User(User.PEER, true).signIn("cb" + User.RUN);
        talk(host, peer, "again");
        talk(peer, host, "back");
    }

    @Test
    @Order(4)
    void eachChatWindowSendsToItsOwnUserAndClosesAlone() throws Exception {
        String c = "Cc" + User.RUN;
        try (User third = new User(User.config("chat0", 25002, 25003, "localhost"), false).signUp("cc" + User.RUN, c)) {
            third.send("pick " + A).until("frames", "Chat avec " + A);
            third.send("pick " + B).until("frames", "Chat avec " + B);
            third.send("close Chat avec " + B).expect("dialog Are you sure");
            // With B's window closed, the fill and click go to the newest window, the one with A.
            third.send("fill own").send("click Send");
            assertTrue(third.until("chat", "own").startsWith("chat R own"));
            DataBase db = DataBase.getInstance();
            assertTrue(db.tableChatExists(db.getIdFromPseudo(c), db.getIdFromPseudo(A)));
            third.send("pick " + B).until("frames", "Chat avec " + B);
            third.send("close Chat avec " + A).expect("dialog Are you sure");
            assertTrue(third.until("frames", "!Chat avec " + A).contains("Chat avec " + B));
        }
    }

    @Test
    @Order(5)
    void sendAfterThePeerIsGoneSendsNothing() throws Exception {
        peer.close(); // ended without logging out: the host's chat window stays open
        Thread.sleep(1000);
        // The frames round trip returns only after the driver has handled the click, so the output
        // read next already holds the error.
        host.send("fill lost").send("click Send").send("frames").expect("frames");
        assertTrue(host.output.toString().contains("Envoi du message impossible"));
    }
}
