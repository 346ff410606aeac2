package config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsule les différentes "parties" de la configuration, actuellement
 * représentées sous la forme de classes internes (SConf et Conf).
 * <p>
 * Parties de la configuration:
 * <ul>
 *  <li>SConf</li> - partie concernant la configuration du serveur
 *  <li>Conf</li> - partie concernant la configuration du chat
 * </ul>
 */
public class Configuration {
    // réference vers la configuration du serveur
    private SConf sConf;
    // reference vers la configuration du chat
    private Conf conf;
    /**
     * Construction de la configuration.
     * À la création par défaut, les configurations du serveur et du chat sont
     * des configurations vides.
     * 
     */
    public Configuration() {
        sConf = new SConf();
        conf = new Conf();
    }
    
    /**
     * Construction de la configuration à partir d'un objet JSON.
     * <p>
     * Le JSON passé en paramètre doit contenir d'une part un objet <b>serveur</b>
     * et d'autre par un objet <b>config</b>. Ces derniers sont transformés
     * en leur correspondance "SConf" et "Conf".
     * 
     * @param obj JSON des configurations des différents types de données
     * @throws JSONException lorsque l'appellation des champs contenus dans du JSON est
     * erronée.
     */
    public Configuration(JSONObject obj) throws JSONException{
        // construction de la configuration vide
        this();
        // si un objet "serveur" est présent
        if (obj.has("serveur")) {
            // construction de l'objet SConf à partir du JSON associé "serveur"
            sConf = new SConf(obj.getJSONObject("serveur"));
            // si un objet "config"
            if (obj.has("config")) {
                // construction de l'objet Conf à partir du JSON associé "config"
                conf = new Conf(obj.getJSONObject("config"));
            }
        }
    }
    
    /**
     * La partie de la configuration SConf regroupe les champs concernant le serveur.
     * Les informations à son sujet sont, si correctes, les adresses et ports.
     */
    public static class SConf {
        // l'objet JSON contenu les données de la configuration
        private JSONObject obj;
        private boolean ok; // est-ce que la configuration est valide
        // adresse domaine ou adresse ip en format texte
        private String url;
        private int portServer;
        // clef "actif" de l'objet serveur
        private final String OK = "actif";
        // clef "url" de l'objet serveur
        private final String URL = "url";
        // clef "port" de l'objet serveur
        private final String PORT = "port";
        /**
         * Construction par défaut d'une configuration vide.
         * L'attributs "ok" est faux et l'attribut "url" est vide.
         * Aucune importance n'est portée sur le portServer dans le cas d'une configuration vide.
         */
        public SConf() {
            // configuration non active
            ok = false;
            // pas d'url
            url = "";
        }
        
         /**
         * Construction d'une configuration contenant les informations pour le serveur,
         * à partir d'un objet JSON.
         * <p>
         * Remarque:<br>
         * La classe interne SConf peut enlever, par exemple, certains champs de la
         * configuration si elle juge que ce ceux-ci sont corrompu ou mal écrit.
         * <pre>
         * Exemple:
         * var obj =
         *     {
         *         "actif": 1, //son activation
         *         "url": "http://serveur.example", //son adresse ou l'adresse ip
         *         "port": 30000 //son port
         *     };
         * var conf = new Configuration.SConf(obj);
         * </pre>
         * 
         * @param obj contenu d'une configuration (objet JSON correspondant au sous-ensemble
         * de la configuration relatif au serveur)
         */
        public SConf(JSONObject obj) {
            // construction de la configuration vide
            this();
            // enregistrer l'objet JSON
            this.obj = obj;
            // vérification de la validité de l'objet
            checkServerOk();
            // si le serveur est actif
            if (ok) {
                // vérification de la validité de l'url
                checkServerUrl();
                // si l'url n'est pas valide
                if (url.isBlank()) {
                    // considéré que le serveur ne peut pas être trouvé donc ok est faux
                    ok = false;
                } else
                    // trouver quel port est indiqué pour le serveur
                    checkServerPort();
            }
        }
        /**
         * Vérifie que le serveur est actif et valide que le champ OK soit valable. 
         * Le serveur est actif si le champ "actif" vaut 1.
         * <p>
         * En cas d'erreur, le serveur n'est pas considéré comme actif.
         */
        private void checkServerOk() {
            try {
                // le serveur est actif si l'objet "actif" est à 1
                ok = obj.getInt(OK) == 1;
            } catch (JSONException e) {
                // erreur quelconque (ie pas de "actif" ou ce dernier n'est pas un int)
                // considéré comme inactif
                ok = false;
            }
        }
        /**
         * Vérifie que le serveur contient une url valide.
         * <p>
         * En cas d'erreur, le serveur n'est pas considéré comme actif.
         */
        private void checkServerUrl() {
            try {
                // enregistre l'url fourni
                url = obj.getString(URL);
            } catch (JSONException e) {
                // erreur quelconque (ie pas de "url" ou ce dernier n'est pas une string)
                // considéré comme une url vide
                url = "";
            }
        }
        /**
         * Vérifie si le serveur possede un port valide.
         * Si aucun port est indiqué dans le champ "port", alors le serveur possedera 
         * un port par défaut.
         */
        private void checkServerPort() {
            try {
                // attribue le port indiqué
                portServer = obj.getInt(PORT);
            } catch (JSONException e) {
                // erreur quelconque (ie pas de "port" ou ce dernier n'est pas un int)
                // considéré comme le port par défaut
                portServer = 30000;
            }
        }
        ///////////////////////////////////
        // GETTERS
        ///////////////////////////////////
        /**
         * @return si la configuration du serveur est valide
         */
        public boolean isOK() {
            return ok;
        } 
        /**
         * @return l'url du serveur
         */
        public String getUrl() {
            return url;
        }
        /**
         * @return le port du serveur
         */
        public int getPortServer() {
            return portServer;
        }
    
    }
    
    /**
     * Représente les informations spécifiques au chat. 
     */
    public static class Conf {
        // l'objet JSON contenu les données de la configuration
        private JSONObject obj;
        // adresse ip du lan à utiliser
        private String interfaceRzo;
        // port source d'envoi des messages UDP (et port des messages TCP)
        private int srcPort;
        // port destination d'envoi des messages UDP (et port des messages TCP)
        private int destPort;
        // clef "interface" de l'objet config
        private final String INTERFACE = "interface";
        // clef "portSrc" de l'objet config
        private final String SRC_PORT = "portSrc";
        // clef "portDest" de l'objet config
        private final String DEST_PORT = "portDest";
        
        /**
         * Construction d'une configuration vide,
         * où les champs texte ont la chaîne vide et les ports ont la valeur
         * par défaut.
         */
        public Conf() {
            interfaceRzo = "";
            srcPort = 25000;
            destPort = 25001;
        }

        /**
         * Construction d'une configuration contenant les informations pour le chat,
         * à partir d'un objet JSON.
         * <p>
         * Remarque:<br>
         * Si un champs est vide ou mal écrit, alors ce dernier sera écrit par défaut.
         * <pre>
         * Exemple:
         * var obj =
         *     {
         *      "interface": "http://serveur.example:9999", //sa valeur dans l'url
         *      "portSrc": 25000, //port source
         *      "portDest": 25001 //port destination
         *     };
         * var conf = new Configuration.Conf(obj);
         * </pre>
         * 
         * @param obj contenu d'une configuration (objet JSON correspondant au sous-ensemble
         * de la configuration relatif au chat)
         */
        public Conf(JSONObject obj) {
            this();
            this.obj = obj;
            checkInterfaceRzo();
            checkSrcPort();
            checkDestPort();
        }
        
        /**
         * Extrait l'interface saisit dans le fichier de configuration.
         * <p>
         * En cas d'échec, l'interface utilisé sera la chaîne vide.
         */
        private void checkInterfaceRzo() {
            try {
                // enregistre l'interface fourni
                interfaceRzo = obj.getString(INTERFACE);
            } catch (JSONException e) {
                // erreur quelconque (ie pas de "interface" ou ce dernier n'est pas une string)
                // considéré comme une interface vide
                interfaceRzo = "";
            }
        }
        
        /**
         * Extrait le port source pour le protocole UDP et TCP.
         * <p>
         * En cas d'échec, le port seras le port par défaut.
         */
        private void checkSrcPort() {
            try {
                // attribue le port source indiquée
                srcPort = obj.getInt(SRC_PORT);
            } catch (JSONException e) {
                // erreur quelconque (ie pas de "portSrc" ou ce dernier n'est pas un int)
                // considéré comme le port par défaut
                srcPort = 25000;
            }
        }
        /**
         * Extrait le port destination pour le protocole UDP et TCP.
         * <p>
         * En cas d'échec, le port seras le port par défaut.
         */
        private void checkDestPort() {
            try {
                // attribue le port destination indiquée
                destPort = obj.getInt(DEST_PORT);
            } catch (JSONException e) {
                // erreur quelconque (ie pas de "portDest" ou ce dernier n'est pas un int)
                // considéré comme le port par défaut
                destPort = 25001;
            }
        }
        ///////////////////////////////////
        // GETTERS
        ///////////////////////////////////
        /**
         * @return l'interface du lan à utiliser
         */
        public String getInterface() {
            return interfaceRzo;
        }
        /**
         * @return port source
         */
        public int getPortSrc() {
            return srcPort;
        }
        /**
         * @return port destination
         */
        public int getDestPort() {
            return destPort;
        } 
    } 
 
    ///////////////////////////////////
    // GETTERS
    ///////////////////////////////////
    /**
     * @return la configuration pour le chat 
     */
    public Conf getConf() {
        return conf;
    }
    
    /**
     * @return la configuration pour le serveur 
     */
    public SConf getsConf() {
        return sConf;
    }
}
