/*
 * Drives one chat user on the local network: the constructors open a UDP receiver, a UDP sender
 * and a TCP server, and the agent registers itself as listener on them. Events then flow into
 * propertyChange, which routes received UDP messages to handleMessage, stores incoming TCP
 * sessions and prints received chat text into the open chat window. handleMessage keeps the menu's
 * pseudo list in step with presentation, disconnect and pseudo-change broadcasts. Connecting
 * broadcasts a request, waits two seconds for replies, replays them, then claims the pseudo
 * through the server and announces it.
 */
package controller;

import gui.FenetreChat;
import gui.FenetreMenu;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import model.Contact;
import model.Message;
import model.MessageChat;
import model.MessagePseudo;

import network.TCPChat;
import network.TCPServer;
import network.Tools;
import network.UDPInput;
import network.UDPOutput;

import server.Request;

import test.App;

public class Agent implements PropertyChangeListener {
    private Contact user ; //l'utilisateur representant l'agent
    private UDPInput BIn ; //son socket de reception UDP
    private UDPOutput BOut ;//son socket d'envoie UDP
    /**
     * Accepts incoming TCP chat sessions on the user's port and signals each one with the "session
     * chat demarree" event.
     */
    private TCPServer server ;
    /**
     * Index 0 of Tools.getAdress() is used as the source address of every message this agent
     * builds; index 1 (next field) is the broadcast destination.
     */
    private InetAddress localAddress ;
    private InetAddress broadcast ;
    private ArrayList<TCPChat> listTCPAcceptees; //sessions acceptées par son serveur TCP
    private ArrayList<TCPChat> listTCPDemandees; //sessions demandées par l'agent (createChat)
    private DataBase db ; //DataBase seul de l'application
    /**
     * Holds listeners registered by property name through addPropertyChangeListener.
     */
    private PropertyChangeSupport support ;
    /**
     * Set to false whenever a type 3 pseudo-change message is handled; callers read and reset it
     * through getOpen and setOpen.
     */
    private boolean open = true;
    
    /*Constructeur*/
    public Agent(InetAddress address, int portIn, int portOut) throws IOException {
        //init de l'utilisateur avec pour l'instant un pseudo vide
        user = new Contact("", address, portIn);
        //init des sockets
        BIn = new  UDPInput(user.getAddress(), portIn);
        BOut = new UDPOutput(user, portOut);
        // The server listens on the user's port, which is portIn, so UDP reception and TCP
        // sessions share that number on different protocols.
        server = new TCPServer(user.getPort(), user.getAddress());
        server.addPropertyChangeListener(this);
        localAddress=Tools.getAdress()[0];
        broadcast=Tools.getAdress()[1];  
        //DataBase seul de l'application
        db = DataBase.getInstance();
        //liste des TCP
        listTCPAcceptees = new ArrayList<>();
        listTCPDemandees = new ArrayList<>();
        support = new PropertyChangeSupport(this);
        
        // The listener is added before start() so the receiver has someone to notify from its
        // first message on.
        BIn.addPropertyChangeListener(this);
        //demarrage du socket
        BIn.start();
    }
    
    /**
     * Same setup as the first constructor, but db is fetched first because the user's pseudo is
     * read from the database by login.
     */
    public Agent(InetAddress address, int portIn, int portOut , String login) throws IOException {
        db = DataBase.getInstance();
        user = new Contact(db.getPseudoFromLogin(login), address, portIn);
        BIn = new  UDPInput(user.getAddress(), portIn);
        BOut = new UDPOutput(user, portOut);
        server = new TCPServer(user.getPort(), user.getAddress());
        server.addPropertyChangeListener(this);
        localAddress=Tools.getAdress()[0];
        broadcast=Tools.getAdress()[1];
        listTCPAcceptees = new ArrayList<>();
        listTCPDemandees = new ArrayList<>();
        support = new PropertyChangeSupport(this);
        BIn.addPropertyChangeListener(this);
        BIn.start();
    }
    
    
    /*Reaction Agent*/
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Routes each event by its property name; names not listed here are ignored.
        switch(evt.getPropertyName()){
            case "Msg UDP Recu" :
                //extraction du message
                Message msg = BIn.getMessage();
                try {
                    handleMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
                
            case "session chat demarree" :
                // The server exposes the session it just accepted; subscribing here makes its "Msg
                // TCP Recu" events reach this method.
                TCPChat tcpChat = server.getConnexionTCPChat(); 
                tcpChat.addPropertyChangeListener(this);
                listTCPAcceptees.add(tcpChat);
                break ;
                
            case "Msg TCP Recu":
                // Received text is drawn in a lightened version of this colour and aligned left,
                // set up in the next lines.
                Color c = new Color(25,94,125);
                SimpleAttributeSet left = new SimpleAttributeSet();
                StyleConstants.setAlignment(left, StyleConstants.ALIGN_LEFT);
                StyleConstants.setForeground(left, c.brighter());
                
                // The event source is the session that received the message; the agent subscribes
                // only to TCPChat objects for this event, in both the accept and createChat paths.
                TCPChat tcpChatCo = (TCPChat) evt.getSource();
                MessageChat msgRecu = tcpChatCo.getMessageRecu();
                // When the chat window is closed the received message is not displayed anywhere.
                if(FenetreChat.isOuvert()){
                    StyledDocument doc = FenetreChat.getDoc();
                    try {
                        doc.insertString(doc.getLength(), "\n"+msgRecu.getMessage(), left);
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    }
                    // Alignment is a paragraph attribute, which insertString does not apply, so
                    // the last paragraph is aligned explicitly here.
                    doc.setParagraphAttributes(doc.getLength(), 1, left, false);
                }
        }
    }
    /*Handle de reception de UDP*/
    public void handleMessage(Message msg) throws IOException {
        // Types: 0 presentation request from a newcomer, 1 presentation reply, 2 disconnect, 3
        // pseudo change; any other type is ignored.
        switch(msg.getTypeMessage()){
            case 0 : 
                //ReponsePresentationMulticast : envoie du pseudo choisi et de l'adresse au nouvel utilisateur
                MessagePseudo msgPresentation = new MessagePseudo(localAddress, msg.getAddressSrc(), user.getPort(),msg.getPortSrc(), 1, user.getPseudo(), user.getId(), "" );
                BOut.send(msgPresentation, msg.getAddressSrc(), msg.getPortSrc());
                break ;
            case 1 :
                //ReponsePresentationUnicast : enregistrement du pseudo de chaque utilisateur et de leur adresse
                MessagePseudo msgPseudo = (MessagePseudo)msg;
                // sendPseudo returns true when the pseudo is free, so false means the sender's
                // pseudo is registered and it is listed in the menu.
                boolean pseudoLibre = Request.sendPseudo(msgPseudo.getPseudo(),"pseudoOK");
                if(!pseudoLibre){
                    Contact newUser = new Contact(msgPseudo.getPseudo(), msgPseudo.getAddressSrc(), msgPseudo.getPortSrc());
                    if(FenetreMenu.ouvert){
                        FenetreMenu.getCb().addItem(newUser.getPseudo());
                    }
                }
                break ;
            case 2 :
                //Déconnexion
                MessagePseudo messageDeconnexion = (MessagePseudo) msg ;
                // The pseudo leaves the menu list only once the server reports it free again.
                boolean pseudoLibere = Request.sendPseudo(messageDeconnexion.getPseudo(),"pseudoOK");
                if(pseudoLibere && FenetreMenu.ouvert) {
                    FenetreMenu.getCb().removeItem(messageDeconnexion.getPseudo());
                }
                // Closes the conversation window if its partner is the user who left.
                if(FenetreChat.isOuvert() && (FenetreChat.getDest().getPseudo().equals(messageDeconnexion.getPseudo()))){
                    FenetreChat.fermer();
                }
                break;
            case 3 :
                MessagePseudo messageNewPseudo = (MessagePseudo) msg ;
                open = false ;
                // Both conditions are rechecked each turn. Example: items [a,b,c], old b, new d:
                // at i=1 b is removed and d appended, giving [a,c,d].
                for(int i = 0 ; FenetreMenu.ouvert && i < FenetreMenu.getCb().getItemCount() ; i++) {
                    String pseudo = (String) FenetreMenu.getCb().getItemAt(i);
                    if(pseudo.equals(messageNewPseudo.getAncienPseudo())) {
                        FenetreMenu.getCb().removeItem(pseudo);
                        FenetreMenu.getCb().addItem(messageNewPseudo.getPseudo());
                    }
                }
                break ;
            default :
                break ;
        }
    }
    
    /*Connexion*/
    
    public boolean connectInscription(String pseudo, String login) throws IOException, InterruptedException {
        //Envoie d'un message sur le réseau
        MessagePseudo msg_connexion = new MessagePseudo(localAddress, broadcast, user.getPort(), App.portDest, 0, "", user.getId(), "");
        //msg broadcast
        BOut.send(msg_connexion, broadcast, App.portDest);
        //Temps pour recevoir les réponses
        Thread.sleep(2000);
        //Réponse reçu
        ArrayList<MessagePseudo> msg_recus = BIn.getListMessage();
        //récup des messages reçus
        for(int i = 0 ; i < msg_recus.size() ; i++) {
            // Replies gathered during the two-second wait are replayed here, so the menu list is
            // filled before the pseudo is chosen.
            MessagePseudo msg = msg_recus.get(i) ;
            handleMessage(msg);
        }

        //test pseudo
        boolean pseudoOK = choisirPseudo(pseudo); //modifie le pseudo si ca a marché
      
        // On success the user is registered with the server, created in the database to get its
        // id, then announced to everyone with a type 1 broadcast.
        if(pseudoOK) {
            Request.sendUser(pseudo, localAddress.toString(),Integer.toString(App.portSrc), "addUser");
            int id = db.addUser(pseudo, login);
            user.setId(id);
            MessagePseudo msgPresentation = new MessagePseudo(localAddress, broadcast, user.getPort(), App.portDest, 1, user.getPseudo(), user.getId(), "" );
            BOut.send(msgPresentation, broadcast, App.portDest);
            user.setStatut("En ligne"); 
        }
        else {
            System.out.println("Echec de la connexion, veuillez choisir un autre pseudo");
        }
        
        return pseudoOK ;

    }
    
    public boolean connectConnexion(String pseudo, String login) throws IOException, InterruptedException {
        
        //Envoie d'un message sur le réseau
        MessagePseudo msg_connexion = new MessagePseudo(localAddress, broadcast, user.getPort(), App.portDest, 0, "", user.getId(), "");
        //msg broadcast
        BOut.send(msg_connexion, broadcast, App.portDest);
        //Temps pour recevoir les réponses
        Thread.sleep(2000);
        //Réponse reçu
        ArrayList<MessagePseudo> msg_recus = BIn.getListMessage();
        //récup des messages reçus
        for(int i = 0 ; i < msg_recus.size() ; i++) {
            MessagePseudo msg = msg_recus.get(i) ;
            handleMessage(msg);
        }

        //test pseudo
        boolean pseudoOK = choisirPseudo(pseudo);//modifie le pseudo si ca a marché
        
        if(pseudoOK) {
            Request.sendUser(pseudo, localAddress.toString(),Integer.toString(App.portSrc), "addUser");
            // Unlike connectInscription, the id comes from the existing login and the online
            // status is stored in the database.
            int id = db.getIdFromLogin(login);
            user.setId(id);
            MessagePseudo msgPresentation = new MessagePseudo(localAddress, broadcast, user.getPort(), App.portDest, 1, user.getPseudo(), user.getId(), "" );
            BOut.send(msgPresentation, broadcast, App.portDest);
            db.updateStatus(id, "En ligne");
            user.setStatut("En ligne"); 
        }
        else {
            System.out.println("Echec de la connexion, veuillez choisir un autre pseudo");
        }
    
        return pseudoOK ;
    }
    
            
    /**
     * Only a free pseudo is kept; on refusal the user's pseudo stays unchanged and false is
     * returned.
     */
    public boolean choisirPseudo(String pseudo) throws IOException {
        boolean pseudoLibre = Request.sendPseudo(pseudo,"pseudoOK");
        if(pseudoLibre) {
            user.setPseudo(pseudo);
            return true ;
        }
        else {
            System.out.println("Pseudo déjà utilisé");
        }
        return false ;
    }
    
    //deconnexion
    public void deconnexion() throws IOException {
        //retrait auprès du serveur
        Request.sendDeconnexion(Integer.toString(user.getId()),user.getPseudo(),"deconnexion");
        //Préparation du message DATA
        MessagePseudo msgDeconnexion = new MessagePseudo(localAddress, broadcast, App.portSrc, App.portDest, 2, user.getPseudo(), user.getId(), "");
        //envoie du message DATA
        BOut.send(msgDeconnexion, broadcast, App.portSrc);
        
        //arret des sockets puis de l'application
        BIn.interrupt();
        // The send socket is closed only after the type 2 broadcast has gone out.
        BOut.getSocket().close();
        server.interrupt();
        // Ends the whole process with status 1, so code after a call to deconnexion never runs.
        System.exit(1);
    }
    
    public boolean changerPseudo(String pseudo) throws IOException {
        // Read before choisirPseudo, which overwrites the user's pseudo on success.
        String ancienPseudo = user.getPseudo();
        boolean changeOK = choisirPseudo(pseudo);
        if(changeOK) {
            db.updatePseudo(user.getId(),pseudo);
            // Peers receive both old and new pseudo in the type 3 message so they can replace the
            // entry in their menu list.
            Request.sendPseudoChange(ancienPseudo,pseudo,"pseudoChanged");
            MessagePseudo msgNewPseudo = new MessagePseudo(localAddress, broadcast, App.portSrc, App.portDest, 3, pseudo, user.getId(), ancienPseudo);
            BOut.send(msgNewPseudo, broadcast, App.portSrc);
            return true ;
        }
        return false ;

    }
    
     //Chat
    public boolean chatExists(int destID) {
        // Only sessions this agent requested are scanned, not accepted ones; any matching
        // destination id makes the result true.
        boolean chatExists = false ;
        for(TCPChat tcp : listTCPDemandees) {
            if(tcp.getDestID() == destID) {
                chatExists = true ;
            }
        }
        return chatExists ;
    }
    
    public void createChat(int destId, String destPseudo) throws IOException {
        if(!chatExists(destId)) {
            // A pseudo reported as not free means the destination is currently connected, which is
            // required before opening a session.
            boolean isNotOnList = Request.sendPseudo(destPseudo, "pseudoOK");
            //On vérifie au préalable qu'il est bien dans le réseau
            if(!isNotOnList){
                Contact dest = Request.getUser(destPseudo, "getUser");
                TCPChat connexionTCP = new TCPChat(dest, destId);
                listTCPDemandees.add(connexionTCP);
                connexionTCP.addPropertyChangeListener(this);
            }
        }
    }
    
    
    /*PropertyChangeSupport*/
    public void addPropertyChangeListener(PropertyChangeListener pcl, String propertyName) {
        support.addPropertyChangeListener(propertyName,pcl);
    }
    public void deletePropertyChangeListener(PropertyChangeListener pcl, String propertyName) {
        support.removePropertyChangeListener(propertyName, pcl);
    }
    
       /*Getter setter*/
    public Contact getUser() {
        return user;
    }
    public void setUser(Contact user) {
        this.user = user;
    }
    public DataBase getDb() {
        return db;
    }
    public void setDb(DataBase db) {
        this.db = db;
    }

    public ArrayList<TCPChat> getListeTCPDemandees() {
        return listTCPDemandees;
    }
    
    public ArrayList<TCPChat> getListeTCPAcceptees() {
        return listTCPAcceptees;
    }

    /**
     * Removes and returns the oldest requested session; on an empty list ArrayList.remove(0)
     * throws IndexOutOfBoundsException, and afterwards chatExists no longer reports that
     * destination.
     */
    public TCPChat getTCPChat() {
        return listTCPDemandees.remove(0);
    }
    
    public boolean getOpen() {
        return open ;
    }
    
    public void setOpen(boolean res) {
        open = res ;
    }
}
