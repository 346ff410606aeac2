/*
 * Window in which the agent types a new pseudo. Continue asks agent.changerPseudo; on success it
 * confirms, disposes itself and opens a fresh FenetreMenu. On refusal it shows a message and opens
 * a new FenetreModifPseudo only when FenetreMenu.ouvert is false, otherwise nothing changes.
 * Cancel disposes it and reopens the menu.
 */
package gui;

import controller.Agent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FenetreModifPseudo implements ActionListener {
	JFrame frame;
	JPanel panel;
	JTextField pseudofield;
	JLabel Text;
	JButton ok;
	JButton Cancel;
	Agent agent;
	/**
	 * Constructeur de la fenêtre, crée l'interface
	 */
	public FenetreModifPseudo(Agent a)
	{
		agent = a;
		frame = new JFrame("Modification pseudo");
		// Closing this window from its title bar ends the whole application.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(new Dimension(120,40));
		panel = new JPanel(new GridLayout(4,1));
		addWidgets();
		// Pressing Enter in the text field triggers Continue.
		frame.getRootPane().setDefaultButton(ok);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setResizable(false);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Méthode permettant de définir les composants et d'ajouter les éléments
	 */
	private void addWidgets(){
		pseudofield = new JTextField(2);
		Text = new JLabel("Type your new pseudo", JLabel.CENTER);
		ok = new JButton("Continue");
		Cancel = new JButton("Cancel");
		ok.addActionListener(this);
		// The selected state serves as a flag on the refusal path; it starts false so a first
		// refusal takes the retry branch.
		ok.setSelected(false);
		Cancel.addActionListener(this);
		panel.add(pseudofield);
		panel.add(Text);
		panel.add(ok);
		panel.add(Cancel);
		Text.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	}
	
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == ok)
		{
			String newPseudo = pseudofield.getText();
			try {
				if (agent.changerPseudo(newPseudo))
				{
					JOptionPane.showMessageDialog(frame, "Your new pseudo is "+newPseudo);
					frame.dispose();
					new FenetreMenu(agent);
				}
				else if (!ok.isSelected() && !FenetreMenu.ouvert)
				{
					try {
						// Pauses one second on the thread handling the click before the message is
						// shown.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					JOptionPane.showMessageDialog(frame, "Pseudo already use, choose another one");
					// Marks this button just before the window is replaced; the replacement builds
					// its own unselected button.
					ok.setSelected(true);
					frame.dispose();
					new FenetreModifPseudo(agent);
				}
			} catch (HeadlessException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		else if(source == Cancel)
		{
			frame.dispose();
			try {
				new FenetreMenu(agent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
