/*
 * Builds the main chat menu for an agent: a frame with a background image, a welcome banner, an
 * Actions menu and a combo box of active users fetched through Request.actifs. Picking a user in
 * the combo box asks the agent to create a chat with that user's id and opens a FenetreChat, then
 * shows the agent's own pseudo again. The Actions menu either disposes this frame, clears the
 * static ouvert flag and opens FenetreModifPseudo, or disconnects the agent. The combo box is
 * static and read through getCb, so it always refers to the most recently built menu.
 */
package gui;

import controller.Agent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import server.Request;

public class FenetreMenu {
	JFrame frame;
	JPanel panel;
	JMenuBar menu;
	/**
	 * Représente l'agent propriétaire cette fenêtre
	 */
	Agent agent;
	JLabel jlabel;
	JLabel texte;
	JLabel liste;
	JLabel vide;
	/**
	 * Static and reassigned by addWidgets on every construction, so an earlier menu's combo box is
	 * replaced here even if that menu is still on screen.
	 */
	static JComboBox cb;
	/**
	 * Kept as a field; it asks for confirmation and, only on Yes, disconnects the agent and
	 * disposes the frame.
	 */
	WindowAdapter wa;
	public static boolean ouvert = false;
	/**
	 * Constructeur de la fenêtre, crée l'interface
	 * @throws IOException
	 */
	public FenetreMenu(Agent a) throws IOException
	{
		// Static flag, set here and reset when the menu is closed for the pseudo dialog.
		// FenetreModifPseudo reads it to choose its retry path.
		ouvert = true;
		agent = a;
		try {
			// A look and feel that can't be loaded is only logged, and the window is still built
			// with the current one.
			UIManager.setLookAndFeel("com.jtattoo.plaf.noire.NoireLookAndFeel");
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(FenetreMenu.class.getName()).log(Level.SEVERE, null, ex);
		}
		frame = new JFrame("Fenêtre menu");
		// With DO_NOTHING_ON_CLOSE, closing is left entirely to wa, so answering No keeps the
		// window open.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		//Code pour afficher un message d'avertissement lors de la fermeture 
		frame.setSize(new Dimension(600,800));
		frame.setResizable(false);
		wa = new WindowAdapter()
		{ 
			public void windowClosing( WindowEvent e )
			{ 
				int reponse = fenetreFermeture(); 

				if ( reponse == JOptionPane.YES_OPTION )
				{
					try {
						agent.deconnexion();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// Reached even if deconnexion throws, because that exception is caught and
					// only printed.
					frame.dispose(); 
				}
			} 
		}; 
		frame.addWindowListener( wa );
		menu = new JMenuBar();
		panel = new JPanel(new GridBagLayout());
		panel.setForeground(SystemColor.menuText);
		panel.setOpaque(false);
		// Must run after frame and panel exist, since addWidgets sets the menu bar on frame and
		// adds components to panel.
		addWidgets();
		try {
			// The image is read relative to the working directory; a read failure aborts the
			// constructor with a RuntimeException wrapping the IOException.
			final Image backgroundImage = ImageIO.read(new File("background2.jpg"));
			// Replacing the content pane doesn't drop the menu bar, which belongs to the frame;
			// paintComponent draws the image unscaled at the top-left corner.
			frame.setContentPane(new JPanel(new BorderLayout()) {
				@Override public void paintComponent(Graphics g) {
					g.drawImage(backgroundImage, 0, 0, null);
				}
			});
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		// pack sizes the frame from its components' preferred sizes, which takes the place of the
		// 600 by 800 set above.
		frame.pack();
		frame.setVisible(true);
	}
	/**
	 * Méthode pour vérifier si on souhaite vraiment fermer l'application
	 * @return Un int permettant de savoir quel bouton a été cliqué
	 */
	static int fenetreFermeture()
	{
		// Returns YES_OPTION, NO_OPTION or CLOSED_OPTION when the dialog is dismissed; callers
		// close only on YES_OPTION.
		return JOptionPane.showConfirmDialog(null, 
				"Are you sure you wanna quit?", 
				"Quitter",
				JOptionPane.YES_NO_OPTION);
	}
	
	/** 
	 * Méthode permettant de définir les composants et d'ajouter les éléments
	 * @throws IOException 
	 */
	private void addWidgets() throws IOException {
		jlabel = new JLabel(new ImageIcon("panda.png"), JLabel.CENTER);
		jlabel.setOpaque(false);
		texte = new JLabel();
		texte.setOpaque(false);
		texte.setFont(new Font("Century Schoolbook", Font.PLAIN, 60));
		// The text colour is set in the HTML markup.
		texte.setText("<html><font color = #F7F9F9>Bienvenue sur le tchat</font></html>");
		texte.setHorizontalAlignment(SwingConstants.CENTER);
		liste = new JLabel("Active users", JLabel.LEFT);
		liste.setOpaque(false);
		vide = new JLabel();
		vide.setOpaque(false);
		Color c = new Color(25,94,125);
		JMenu contenu = new JMenu("Actions");
		contenu.setForeground(Color.WHITE);
		contenu.setBackground(c.darker());
		contenu.setHorizontalAlignment(JMenu.CENTER);
		JMenuItem modifierPseudo = new JMenuItem("Modify your pseudo");
		modifierPseudo.setBackground(c.darker());
		modifierPseudo.setForeground(Color.WHITE);
		JMenuItem deco = new JMenuItem("Deconnection");
		deco.setBackground(c.darker());
		deco.setForeground(Color.WHITE);
		contenu.add(modifierPseudo);
		contenu.add(deco);
		menu.setBackground(c);
		menu.add(contenu);
		frame.setJMenuBar(menu);
		JTextArea ta = new JTextArea(20,20);
		ta.insert("Active users"+"\n",0);
		JScrollPane scroll = new JScrollPane(ta);
		String users = Request.actifs("actifs");
		// Each whitespace character becomes a line break so split yields one entry per pseudo, for
		// example "alice bob" gives alice and bob, while two spaces in a row give an empty entry
		// between them.
		String users2 = users.replaceAll("\\s", "\n");
		Vector v = new Vector();
		for(String pseudo : users2.split("\n"))
		{
			v.add(pseudo);
		}
		cb = new JComboBox(v);
		// Set before the action listener is registered, so this first selection opens no chat.
		cb.setSelectedItem(agent.getUser().getPseudo());
		cb.setBackground(c);
		cb.setForeground(Color.WHITE);
		cb.setFocusable(false);
		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Object selected = cb.getSelectedItem();
				// The chat is created before its window is opened. If createChat fails, the error
				// is only logged and no window opens.
				int idDest = agent.getDb().getIdFromPseudo(selected.toString());
				try {
					agent.createChat(idDest, selected.toString());
					FenetreChat.getInstance(agent, selected.toString());
				} catch (IOException e1) {
					System.out.println("Creation tcp chat impossible");
					e1.printStackTrace();
				}
				// Shows the agent's own pseudo again after each pick.
				cb.setSelectedItem(agent.getUser().getPseudo());
			}
		});
		cb.setPreferredSize(new Dimension(500, 30));
		// One constraints object is reused, so values set for earlier components carry over; fill
		// and insets are set only just before the combo box, and its 150-pixel top inset pushes it
		// below the banner.
		GridBagConstraints con = new GridBagConstraints();
		Insets i = new Insets(150, 0, 5, 0);
		con.weightx = 200;
		con.gridx = 1;
		con.gridy = 0;
		panel.add(jlabel, con);
		con.weightx = 100;
		con.gridx = 1;
		con.gridy = 1;
		panel.add(texte, con);
		con.weightx = 50;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridx = 1;
		con.gridy = 3;
		con.insets = i;
		panel.add(cb, con);
		modifierPseudo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The frame is disposed and ouvert cleared before FenetreModifPseudo is created,
				// so that window sees the menu as closed.
				frame.dispose();
				ouvert = false;
				new FenetreModifPseudo(agent);
			}
		});
		deco.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					agent.deconnexion();
					// The synthetic WINDOW_CLOSING goes through wa, so the confirmation dialog
					// appears and, on Yes, deconnexion is called a second time before dispose.
					frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				} catch (IOException e1) {
					System.out.println("Deconnexion impossible");
					e1.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * On renvoie la liste déroulante des utilisateurs actifs
	 * @return La liste déroulante des utilisateurs actifs
	 */
	public static JComboBox getCb()
	{
		// Null until a FenetreMenu has been built.
		return cb;
	}
}
