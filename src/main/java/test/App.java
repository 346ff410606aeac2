/*
 * On the Swing event thread, loads the configuration, copies the network interface and both ports
 * into static fields, then shows the FenetreInscription window.
 */
package test;

import config.ConfLoad;
import config.Configuration;

import gui.FenetreInscription;

import javax.swing.SwingUtilities;

public class App {

    public static String interfaceRzo;
    public static int portSrc;
    public static int portDest;

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {


			@Override
            public void run() {
                Configuration conf = ConfLoad.load();
                interfaceRzo = conf.getConf().getInterface();
                portSrc = conf.getConf().getPortSrc();
                portDest = conf.getConf().getDestPort();
                // The fields are assigned first, so they are already set when the window is
                // created.
                FenetreInscription.createAndShowGUI();

            }

            
        });
    }
}
