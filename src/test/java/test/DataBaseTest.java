/*
 * Exercises DataBase directly against the live database, with logins and pseudos suffixed by
 * User.RUN.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import controller.DataBase;
import model.MessageAffichage;

class DataBaseTest {
    final DataBase db = DataBase.getInstance();

    @Test
    void unknownValuesAndATakenLoginGiveNothingFound() {
        String login = "db" + User.RUN;
        int id = db.addUser("Db" + User.RUN, login);
        // A second insert with a taken login is expected to fail, and addUser turns that failure
        // into -1.
        assertEquals(-1, db.addUser("Other", login));
        assertEquals(id, db.getIdFromLogin(login));
        assertFalse(db.loginExiste("none" + User.RUN));
        assertEquals(-1, db.getIdFromLogin("none" + User.RUN));
        assertEquals(-1, db.getIdFromPseudo("None" + User.RUN));
        assertNull(db.getPseudoFromLogin("none" + User.RUN));
        assertFalse(db.tableChatExists(id, id + 1000));
    }

    @Test
    void historyIsInDateOrderWhicheverUserAsks() throws Exception {
        int a = db.addUser("Ha" + User.RUN, "ha" + User.RUN), b = db.addUser("Hb" + User.RUN, "hb" + User.RUN);
        db.newChatTable(b, a);
        db.addMessage(b, a, "first");
        // Over a second apart, so first is dated strictly before the next messages even at
        // whole-second precision.
        Thread.sleep(1100);
        db.addMessage(a, b, "Second");
        db.addMessage(a, b, "second");
        // The table was made as (b, a) and is read as (a, b): both name the same chat table.
        List<MessageAffichage> historic = db.getHistoric(a, b);
        assertEquals(3, historic.size());
        assertEquals(b, historic.get(0).getIdSrc());
        assertTrue(historic.get(0).getMessage().startsWith("first("));
        assertTrue(historic.get(0).getDate().before(historic.get(1).getDate()));
        assertTrue(historic.get(2).getMessage().startsWith("second("));
        // second was sent from a to b, so searching the b-to-a direction finds nothing.
        assertNull(db.getDateFromMessage(b, a, "second"));
    }
}
