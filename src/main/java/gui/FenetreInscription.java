/*
 * Shows a sign-up window with login and pseudo fields over a background image read from b1.jpg;
 * key listeners drop spaces and the characters '?', '&', '/' and '=' as they are typed. Sign Up
 * rejects blank fields and logins that DataBase already knows, then creates or reuses the static
 * Agent, which FenetreConnexion also uses. It calls connectInscription and opens FenetreMenu on
 * success. Sign In switches to the login window, and main starts everything on the Swing event
 * thread.
 */
package gui;

import controller.Agent;
import controller.DataBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import network.Tools;

import test.App;

public class FenetreInscription implements ActionListener {

	JFrame frame;
	JPanel panel;
	JTextField loginfield;
	JTextField pseudofield;
	JLabel Text;

	JButton inscription;
	JButton connexion;

	// The Agent of this run, kept after a refused attempt: the next attempt, here or in
	// FenetreConnexion, uses it instead of binding its ports again.
	static Agent agent;

	public FenetreInscription() { // Constructeur qui initialise tous les elements

		// manager ,custom java
		try {UIManager.setLookAndFeel("com.jtattoo.plaf.noire.NoireLookAndFeel");} 
		catch (ClassNotFoundException ex) {Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);} 
		catch (InstantiationException ex) {Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);} 
		catch (IllegalAccessException ex) {Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);} 
		catch (UnsupportedLookAndFeelException ex) {Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);}
		
		frame = new JFrame("Fenetre inscription");
		// Closing this window ends the whole process.
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		frame.setSize(new Dimension(40, 100));

		// Seven rows, filled in order: login label, login field, pseudo label, pseudo field, hint,
		// Sign Up, Sign In.
		panel = new JPanel(new GridLayout(7, 1));
		panel.setOpaque(false);
		addWidgets();
		
		try {
			// If the image cannot be read, the constructor throws a RuntimeException and no window
			// appears.
			final Image backgroundImage = ImageIO.read(new File("b1.jpg"));
		    frame.setContentPane(new JPanel(new BorderLayout()) {
		            @Override
		            public void paintComponent(Graphics g) {
		              // The image is drawn unscaled at the origin, without calling super, behind
		              // the panel.
		              g.drawImage(backgroundImage, 0, 0, null);
		            }
		        });
		} catch (IOException e) {
		    throw new RuntimeException(e);
		}

		// Pressing Enter fires Sign Up.
		frame.getRootPane().setDefaultButton(inscription);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setResizable(false);
		frame.pack();
		frame.setVisible(true);
		
	}

	private void addWidgets() {
		
		loginfield = new JTextField(2);
		pseudofield = new JTextField(2);

		// The listed characters are exactly those the two key listeners below consume.
		Text = new JLabel("Forbidden characters: space, '?','&', '/', '=' ", JLabel.CENTER);
		Text.setForeground(Color.WHITE);
		Text.setOpaque(false);
		
		JLabel text = new JLabel("Login: ", JLabel.CENTER);
		text.setForeground(Color.WHITE);
		text.setOpaque(false);
		
		// Consuming the keyTyped event stops the character before the field inserts it, so a key
		// like '&' leaves the text unchanged.
		loginfield.addKeyListener(new KeyAdapter() { @Override public void keyTyped(KeyEvent e) { if (e.getKeyChar() == '?' || 
				e.getKeyChar() == '&' || e.getKeyChar() == '/' || e.getKeyChar() == '=' || e.getKeyChar() == ' ') {e.consume();}}});
		pseudofield.addKeyListener(new KeyAdapter() { @Override public void keyTyped(KeyEvent e) { if (e.getKeyChar() == '?' ||
				e.getKeyChar() == '&' || e.getKeyChar() == '/' || e.getKeyChar() == '=' || e.getKeyChar() == ' ') {e.consume();}}});

		
		JLabel text2 = new JLabel("Pseudo: ", JLabel.CENTER);
		text2.setForeground(Color.WHITE);
		text2.setOpaque(false);
		
		inscription = new JButton("Sign Up");

		connexion = new JButton("Sign In");
		
		inscription.addActionListener(this);
		connexion.addActionListener(this);


		panel.add(text);
		panel.add(loginfield);
		panel.add(text2);
		panel.add(pseudofield);
		panel.add(Text);
		panel.add(inscription);
		panel.add(connexion);

		Text.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	}

	// methode qui gere quand on appuie sur le bouton

	public void actionPerformed(ActionEvent event) {
		final Object source = event.getSource();

		if (source == inscription) {

			String login = loginfield.getText();
			String pseudo = pseudofield.getText();
			
			// isBlank is true for an empty field or one holding only whitespace; for example ""
			// gives this message.
			if (login.isBlank() || pseudo.isBlank()) {
				JOptionPane.showMessageDialog(frame, "Please do not enter a blank pseudo or login");
			} else if (DataBase.getInstance().loginExiste(login)) { // erreur si le login existe
				JOptionPane.showMessageDialog(frame, "This login is already used");
			} else {
				try {
					// Unlike login, an Agent built here has no login argument.
					if (agent == null) agent = new Agent(Tools.getAdress()[0], App.portSrc, App.portDest);
					// The pseudo is passed first, then the login.
					boolean connexion = agent.connectInscription(pseudo, login);

					// On false, the window stays open and the agent is kept for the next try.
					if (connexion) {

						JOptionPane.showMessageDialog(frame, "Bonjour " + pseudo);

						frame.dispose(); 
						// The menu gets the same agent that made the connection.
						new FenetreMenu(agent);

					} else {
						JOptionPane.showMessageDialog(frame, "Echec de Connexion , ce pseudo est deja pris !");
					}

				} catch (IOException e) {
					System.out.println("Création thread impossible");
					e.printStackTrace();
				} catch (InterruptedException e) {
					System.out.println("connect impossible");
					e.printStackTrace();
				}
				
			}


		} else if (source == connexion) {
			// This window is replaced by a fresh sign-in window.
			frame.dispose();
			new FenetreConnexion();
		}
	}

	public static void createAndShowGUI() {

		// Decoration is switched on before the frame is built, so it applies to this window.
		JFrame.setDefaultLookAndFeelDecorated(true);

		new FenetreInscription();
	}

	public static void main(String[] args) {
		// The window is built on the event thread rather than on the main thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}

}
