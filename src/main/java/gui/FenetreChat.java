package gui;

import controller.Agent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import model.Contact;
import model.MessageAffichage;

import network.TCPChat;

import server.Request;

// fenetre de chat

public class FenetreChat extends JFrame implements PropertyChangeListener {
	/**
	 * This field is only read in getInstance, so getInstance builds a new window whenever it holds
	 * null.
	 */
	private static FenetreChat instance = null;
	
	/**
	 * The window built last: the static getters and fermer see its frame, contact, input area and
	 * document.
	 */
	private static FenetreChat last;

	JFrame frame;
	
	static Agent agent;
	Contact dest;
	Contact user;
	WindowAdapter wa;
	JPanel panel;

	JTextArea text;
	
	JButton envoyer; // bouton envoyer pour envoyer un message

	public static FenetreChat getInstance(Agent agent, String userString) throws IOException {
		synchronized (FenetreChat.class) {
			FenetreChat fc = instance;
			if (fc == null) {
				fc = new FenetreChat(agent, userString);
			}
			return fc;
		}
	}

	private TCPChat t = null;
	
	StyledDocument doc; // pour afficher les messages
	
	/**
	 * This is set to true when a window is built and is read through isOuvert.
	 */
	private static boolean ouvert = false; // boolean qui dit si la fentre est ouverte ou non
	
	// Constructeur
	private FenetreChat(Agent agent, String userString) throws IOException {
		ouvert = true;

		

		// Title
		frame = new JFrame("Fenetre Chat avec " + userString);

		FenetreChat.agent = agent;
		user = agent.getUser(); // user Contact

		// On recupere l'ip
		dest = Request.getUser(userString, "getUser"); // dest Contact
		InetAddress adr = dest.getAddress();

		// On recupere la connexion correspondant a l'ip
		for (TCPChat tcp : agent.getListeTCPDemandees()) {
			if (tcp.getSocket().getInetAddress().equals(adr))
				t = tcp;
		}

		t.addPropertyChangeListener(this);

		// Closing is left to the window listener below, which disposes the frame only after a YES
		// answer to the quit dialog.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Grandeur par default
		frame.setSize(new Dimension(400, 400));
		frame.setResizable(true);

		// On modifie l'attribut window closing
		wa = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				int quitter = FenetreMenu.fenetreFermeture();
				if (quitter == JOptionPane.YES_OPTION)
					frame.dispose();
			}
		};

		panel = new JPanel();
		panel.setOpaque(false);

		addWidgets();

		// This must run after addWidgets, which creates the document the history is written into.
		afficherHistorique(); // on affiche les anciens messages

		frame.getRootPane().setDefaultButton(envoyer);
		frame.addWindowListener(wa);
		frame.setVisible(true);
		last = this;
	}

	// methode qui initialise les composants de la fenetre
	private void addWidgets() {
		
		Color c = new Color(25, 94, 125);
		
		JTextPane textPane = new JTextPane();
		textPane.setEditable(false);
		textPane.setOpaque(true);

		doc = textPane.getStyledDocument();

		// pour afficher ses propres messages avec un style
		SimpleAttributeSet right = new SimpleAttributeSet();
		StyleConstants.setAlignment(right, StyleConstants.ALIGN_RIGHT);
		StyleConstants.setForeground(right, Color.WHITE);

		// pour afficher les messages de l'autre avec un style
		SimpleAttributeSet left = new SimpleAttributeSet();
		StyleConstants.setAlignment(left, StyleConstants.ALIGN_LEFT);
		StyleConstants.setForeground(left, c.brighter());

		// ---JFrame---
		GridBagLayout gridBagLayout = new GridBagLayout();
		// One 394-pixel column and rows of 16, 220 and 74 pixels. The trailing 0 and MIN_VALUE
		// entries fill the extra slot GridBagLayout expects. Row 0 stays empty, the history goes
		// in row 1 and the input panel in row 2.
		gridBagLayout.columnWidths = new int[] { 394, 0 };
		gridBagLayout.rowHeights = new int[] { 16, 220, 74, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		frame.getContentPane().setLayout(gridBagLayout);

		// ---JTextArea---
		text = new JTextArea(10, 3);
		text.setForeground(Color.WHITE);
		text.setBackground(Color.GRAY);
		text.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		text.setFont(new Font("Century Schoolbook", Font.PLAIN, 12));
		text.setText("Enter your message");
		text.setOpaque(false);

		// On empeche les sauts de lignes
		text.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter presses are consumed so the input area never receives a line break.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
				}
			}

		});

		JScrollPane sp = new JScrollPane(text);
		JScrollPane sp2 = new JScrollPane(textPane);
		new SmartScroller(sp2);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridx = 0;
		gbc.gridy = 1;
		frame.getContentPane().add(sp2, gbc);

		// ---JButton "Envoyer"---
		envoyer = new JButton("Send");
		envoyer.setOpaque(false);
		frame.getRootPane().setDefaultButton(envoyer);
		envoyer.addActionListener(new ActionListener() {

			private Date date;

			public void actionPerformed(ActionEvent event) {
				String message = text.getText();

				// Both ids are looked up by pseudo on every click.
				int idUser = agent.getDb().getIdFromPseudo(user.getPseudo());
				int idDest = agent.getDb().getIdFromPseudo(dest.getPseudo());

				try {

					TCPChat tcpChat = null;
					// The connection is chosen here by destination id, while the constructor
					// matched by address. The last match wins. Without one, as after the contact
					// left, nothing is sent and the input is kept.
					for (TCPChat tcp : agent.getListeTCPDemandees()) {
						if (tcp.getDestID() == idDest)
							tcpChat = tcp; // on recup la bonne connexion
					}
					if (tcpChat == null)
						throw new IOException("Pas de connexion avec " + dest.getPseudo());

					// The input is cleared before sending, so the typed text is gone even if the
					// send fails.
					text.setText("");

					setDate(new Date()); // on set la date de l'envoi du message

					// This gives a leading space, then the date in parentheses with year first and
					// a 24-hour clock.
					DateFormat format = new SimpleDateFormat(" (yyyy/MM/dd HH:mm:ss)");
					String dateString = format.format(date);

					// If sendMsg throws, the catch skips the display and the database write below.
					tcpChat.sendMsg(message); // on envoie le message
					// Own messages are appended right-aligned in white. Setting the paragraph
					// attributes at the end of the document aligns the paragraph just added.
					doc.insertString(doc.getLength(), "\n" + message + dateString, right);
					doc.setParagraphAttributes(doc.getLength(), 1, right, false); 
					text.setCaretPosition(text.getDocument().getLength());

					// The chat table for this pair is created on its first message. The database
					// stores the date of the message with it, and history shows it.
					if (!agent.getDb().tableChatExists(idUser, idDest)) { 
						agent.getDb().newChatTable(idUser, idDest); 
						agent.getDb().addMessage(idUser, idDest, message); 
					} else {
						agent.getDb().addMessage(idUser, idDest, message);
					}

				} catch (IOException | BadLocationException e) {
					System.out.println("Envoi du message impossible");
					e.printStackTrace();
				}

			}

			public void setDate(Date d) {
				this.date = d;
			}

		});

		panel.add("Center", sp);
		panel.add("South", envoyer);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.anchor = GridBagConstraints.NORTH;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 2;
		frame.getContentPane().add(panel, gbc_panel);

	}

	public static JTextArea getTa() {
		return last.text;
	}

	public void setTa(JTextArea ta) {
		this.text = ta;
	}

	public static StyledDocument getDoc() {
		return last.doc;
	}

	public static void setDoc(StyledDocument doc) {
		last.doc = doc;
	}

	/**
	 * Writes the stored exchange into doc. Lines whose source id equals the user's id are
	 * right-aligned in white, and the others are left-aligned in a lighter blue.
	 */
	public void afficherHistorique() {
		
		Color c = new Color(25, 94, 125);
		
		SimpleAttributeSet right = new SimpleAttributeSet();
		StyleConstants.setAlignment(right, StyleConstants.ALIGN_RIGHT);
		StyleConstants.setForeground(right, Color.WHITE);

		SimpleAttributeSet left = new SimpleAttributeSet();
		StyleConstants.setAlignment(left, StyleConstants.ALIGN_LEFT);
		StyleConstants.setForeground(left, c.brighter());

		// On recupere les anciens messages
		int idUser = agent.getDb().getIdFromPseudo(user.getPseudo());
		int idDest = agent.getDb().getIdFromPseudo(dest.getPseudo());

		if (agent.getDb().tableChatExists(idUser, idDest)) {
			ArrayList<MessageAffichage> historic = new ArrayList<>();
			try {
				historic = agent.getDb().getHistoric(idUser, idDest);
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
			for (MessageAffichage msg : historic) {

				if (msg.getIdSrc() == idUser) {
					try {
						doc.insertString(doc.getLength(), "\n" + msg.getMessage(), right);
					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
					doc.setParagraphAttributes(doc.getLength(), 1, right, false);
				} else {
					try {
						doc.insertString(doc.getLength(), "\n" + msg.getMessage(), left);
					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
					doc.setParagraphAttributes(doc.getLength(), 1, left, false);
				}
			}
		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) { 
		// Only "deconnexion" is handled. All other property names are ignored.
		switch (evt.getPropertyName()) {
		case "deconnexion":
			InetAddress adr = dest.getAddress();
			// This local shadows the field t. The connection is found again by the contact's
			// address, its socket is closed, and it is removed from both of the agent's lists.
			TCPChat t = null;
			for (TCPChat tcp : agent.getListeTCPDemandees()) {
				if (tcp.getSocket().getInetAddress().equals(adr))
					t = tcp;
			}
			if (t == null) // already closed and removed, by another window on the same connection
				break;
			try {
				t.getSocket().close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			agent.getListeTCPDemandees().remove(t);
			agent.getListeTCPAcceptees().remove(t);
			break;
		}
	}

	public static boolean isOuvert() {
		return ouvert;
	}

	/**
	 * This disposes the frame of the window built last.
	 */
	public static void fermer() {
		last.frame.dispose();
	}

	public static Contact getDest() {
		return last.dest;
	}

}
