/*
 * Stores users and their one-to-one message histories through a single JDBC connection, opened by
 * a lazily created singleton and shared by every caller. User rows are read through a
 * one-parameter select helper and written through an update helper that binds any number of
 * values. Both helpers print SQL errors and return null, -1 or nothing rather than throwing. Each
 * pair of users has its own message table, named from the two ids, so newChatTable must run before
 * addMessage can store anything for that pair.
 */
package controller;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import model.MessageAffichage;

/**
 * The database of the application (MariaDB, created by schema.sql): the users, and one table of
 * messages for each pair of users.
 */
public class DataBase {
    private static final String URL = "jdbc:mysql://localhost:3306/chat";
    private static final String USER = "chat";
    private static final String PASSWORD = "chat";
    private static DataBase instance;
    /**
     * Set once by the constructor; if getConnection throws, the trace is printed and the field
     * stays null.
     */
    private Connection connection;

    private DataBase() {
        try {
            connection = DriverManager.getConnection(URL, USER, PASSWORD);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that two threads calling it first cannot each open a connection; every later
     * call returns the same object.
     */
    public static synchronized DataBase getInstance() {
        if (instance == null) {
            instance = new DataBase();
        }
        return instance;
    }

    /*Utilisateurs*/
    public boolean loginExiste(String login) {
        // -1 also comes back when the query fails, so an SQL error reads as an unknown login.
        return getIdFromLogin(login) != -1;
    }

    /**
     * Returns the key the database generated for the new row, or -1 when the insert fails or
     * yields no key; the parameters come pseudo first, while the columns bind login first.
     */
    public int addUser(String pseudo, String login) {
        try (PreparedStatement st = connection.prepareStatement("INSERT INTO users (login, pseudo) VALUES (?, ?)",
                PreparedStatement.RETURN_GENERATED_KEYS)) {
            st.setString(1, login);
            st.setString(2, pseudo);
            st.executeUpdate();
            ResultSet rs = st.getGeneratedKeys();
            return rs.next() ? rs.getInt(1) : -1;
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int getIdFromLogin(String login) {
        String id = select("SELECT id FROM users WHERE login = ?", login);
        // select hands back the first column as text, so the id is parsed here; null, from no row
        // or from an error, becomes -1.
        return id == null ? -1 : Integer.parseInt(id);
    }

    public String getPseudoFromLogin(String login) {
        return select("SELECT pseudo FROM users WHERE login = ?", login);
    }

    public int getIdFromPseudo(String pseudo) {
        String id = select("SELECT id FROM users WHERE pseudo = ?", pseudo);
        return id == null ? -1 : Integer.parseInt(id);
    }

    public void updateStatus(int id, String status) {
        update("UPDATE users SET status = ? WHERE id = ?", status, id);
    }

    public void updatePseudo(int id, String pseudo) {
        update("UPDATE users SET pseudo = ? WHERE id = ?", pseudo, id);
    }

    /*Historique : une table par paire d'utilisateurs, la meme quel que soit le demandeur*/
    private static String chatTable(int id1, int id2) {
        // Smaller id first: chatTable(7, 3) and chatTable(3, 7) both give chat_3_7, so either user
        // reaches the same table.
        return "chat_" + Math.min(id1, id2) + "_" + Math.max(id1, id2);
    }

    public boolean tableChatExists(int id1, int id2) {
        try (ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), null, chatTable(id1, id2), null)) {
            return rs.next();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * DATETIME(3) keeps milliseconds for getHistoric to order by; IF NOT EXISTS lets both users
     * call this for the same pair.
     */
    public void newChatTable(int id1, int id2) {
        update("CREATE TABLE IF NOT EXISTS " + chatTable(id1, id2) + " (id INT AUTO_INCREMENT PRIMARY KEY, "
                + "idSrc INT NOT NULL, idDest INT NOT NULL, message TEXT NOT NULL, date DATETIME(3) NOT NULL)");
    }

    /**
     * The date is this host's clock at the call; if the pair's table does not exist yet, the
     * insert error is only printed and the message is not stored.
     */
    public void addMessage(int idSrc, int idDest, String message) {
        update("INSERT INTO " + chatTable(idSrc, idDest) + " (idSrc, idDest, message, date) VALUES (?, ?, ?, ?)",
                idSrc, idDest, message, new Timestamp(new Date().getTime()));
    }

    /**
     * Unlike the other methods this one lets SQLException through; rows with equal dates fall back
     * to insertion order through id.
     */
    public ArrayList<MessageAffichage> getHistoric(int id1, int id2) throws SQLException {
        ArrayList<MessageAffichage> historic = new ArrayList<>();
        try (PreparedStatement st = connection.prepareStatement(
                "SELECT message, idSrc, idDest FROM " + chatTable(id1, id2) + " ORDER BY date, id");
                ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                historic.add(new MessageAffichage(rs.getString(1), rs.getInt(2), rs.getInt(3)));
            }
        }
        return historic;
    }

    /**
     * Looks only at messages in the given direction and takes the earliest row with exactly this
     * text; null when none matches or the query fails.
     */
    public Date getDateFromMessage(int idSrc, int idDest, String message) {
        try (PreparedStatement st = connection.prepareStatement("SELECT date FROM " + chatTable(idSrc, idDest)
                + " WHERE idSrc = ? AND idDest = ? AND message = ? ORDER BY id LIMIT 1")) {
            st.setInt(1, idSrc);
            st.setInt(2, idDest);
            st.setString(3, message);
            ResultSet rs = st.executeQuery();
            return rs.next() ? new Date(rs.getTimestamp(1).getTime()) : null;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*Outils*/
    private String select(String sql, String value) {
        try (PreparedStatement st = connection.prepareStatement(sql)) {
            st.setString(1, value);
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void update(String sql, Object... values) {
        try (PreparedStatement st = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            st.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
