/*
 * Shows a sign-in window: a login field, a label and two buttons over a background image read from
 * b1.jpg. On Connexion it asks the server, through Request.sendLogin, whether the login exists and
 * whether it is active. It then either shows a warning and rebuilds the window, or uses the shared
 * Agent kept in FenetreInscription.agent to connect and opens FenetreMenu. Cancel switches to the
 * sign-up window, and main starts everything on the Swing event thread.
 */
package gui;

import controller.Agent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import server.Request;

import test.App;

public class FenetreConnexion implements ActionListener {

	JFrame frame;
	JPanel panel;	
	JTextField loginfield;
	JLabel Text;
	JButton Connexion;
	JButton Cancel;
	
	public FenetreConnexion() {
		
		// manager ,custom java
		try {UIManager.setLookAndFeel("com.jtattoo.plaf.noire.NoireLookAndFeel");} 
		catch (ClassNotFoundException ex) {Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);} 
		catch (InstantiationException ex) {Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);} 
		catch (IllegalAccessException ex) {Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);} 
		catch (UnsupportedLookAndFeelException ex) {Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);}
		
		// Title
		frame = new JFrame("Fenetre connexion");
		// Closing this window ends the whole process.
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setSize(new Dimension(120, 40));
		
		// Four rows in one column, filled in the order addWidgets adds them: field, label,
		// Connexion, Cancel.
		panel = new JPanel(new GridLayout(4, 1));
		panel.setOpaque(false);
		
		// The panel must exist first, since addWidgets adds its components into it.
		addWidgets();

		try {
			// The path is relative to the working directory; if the image cannot be read, the
			// IOException becomes a RuntimeException, and the constructor fails before any window
			// is shown.
			final Image backgroundImage = ImageIO.read(new File("b1.jpg"));
		    // Replacing the content pane drops anything added before, which is why the panel is
		    // added only afterwards.
		    frame.setContentPane(new JPanel(new BorderLayout()) {
		            @Override
		            public void paintComponent(Graphics g) {
		              // The image is drawn unscaled at the top-left corner, with no call to super,
		              // so only the image is painted behind the children.
		              g.drawImage(backgroundImage, 0, 0, null);
		            }
		        });
		} catch (IOException e) {
		    throw new RuntimeException(e);
		}

		// Pressing Enter anywhere in the window fires Connexion.
		frame.getRootPane().setDefaultButton(Connexion);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setResizable(false);
		// pack resizes the frame to the panel's preferred size, so the earlier setSize has no
		// lasting effect.
		frame.pack();
		frame.setVisible(true);

	}

	private void addWidgets() {
		
		loginfield = new JTextField(2);
		
		Text = new JLabel("Type your login", JLabel.CENTER);
		Text.setForeground(Color.white);
		Text.setOpaque(false);
		
		Connexion = new JButton("Connexion");
		Cancel= new JButton("Cancel");
		
		// The selected flag set on error keeps the dialog and the reopened window to one per click.
		Connexion.addActionListener(this);
		Cancel.addActionListener(this);
		Connexion.setSelected(false);

		panel.add(loginfield);
		panel.add(Text);
		panel.add(Connexion);
		panel.add(Cancel);

		Text.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
	}

	// methode qui gere quand on appuie sur le bouton
	public void actionPerformed(final ActionEvent event) {
		final Object source = event.getSource();

		if (source == Connexion) {
			
			// The login is sent as typed, with no trimming or blank check.
			String login = loginfield.getText(); 
			boolean loginExiste = false;
			boolean loginEstActif = false;
			
			// Connexion au serveur
			try {
				// If the request fails, loginExiste stays false, and the login is then handled as
				// unknown.
				loginExiste = Request.sendLogin(login, "loginExiste");
			} catch (IOException e1) {
				System.out.println("Pb envoi requete au serveur");
				e1.printStackTrace();
			}
			
			try {
				// A failure here leaves loginEstActif false, so an existing login goes on to the
				// connection branch.
				loginEstActif = Request.sendLogin(login, "estActif");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			if (!loginExiste) {
				if (!Connexion.isSelected()) {
	            	   JOptionPane.showMessageDialog(frame, "This login doesn't exist", "Error", JOptionPane.WARNING_MESSAGE);
	            	   Connexion.setSelected(true);
	                   frame.dispose();
	                   new FenetreConnexion();
	               }
			} else {
				if (loginEstActif) {
					try {
					    // This blocks the event thread for one second before FenetreMenu.ouvert is
					    // read.
					    Thread.sleep(1000);
					} catch(InterruptedException e) {
					    e.printStackTrace();
					}
					
					// If a menu window is already open, no warning is shown and this window stays
					// as it is.
					if (!Connexion.isSelected() && !FenetreMenu.ouvert) {
		            	   JOptionPane.showMessageDialog(frame, "This login is used by an active user", "Error", JOptionPane.WARNING_MESSAGE);
		            	   Connexion.setSelected(true);
		                   frame.dispose();
		                   new FenetreConnexion();
		               }
				} else {
					try {
						// The Agent is built once per run and then reused, so a second attempt
						// does not bind the ports again.
						if (FenetreInscription.agent == null) FenetreInscription.agent = new Agent(Tools.getAdress()[0], App.portSrc, App.portDest, login);
						Agent agent = FenetreInscription.agent;
						// The pseudo comes from the agent's database for this login, not from the
						// user.
						String pseudo = agent.getDb().getPseudoFromLogin(login);
						boolean connexion = agent.connectConnexion(pseudo, login);
						// On false, the window stays open for another try, and the same agent is
						// reused.
						if (connexion) {
							JOptionPane.showMessageDialog(frame, "Bonjour " + pseudo);
							frame.dispose();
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
			}
		} else if (source == Cancel) {
			// This window is replaced by a fresh sign-up window.
			frame.dispose();
			new FenetreInscription();
		}
	}

	/**
	 * Decoration is switched on before the frame is built, so it applies to this frame.
	 */
	private static void createAndShowGUI() {
		JFrame.setDefaultLookAndFeelDecorated(true);
		new FenetreConnexion();
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}

}
