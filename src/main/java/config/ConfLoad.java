package config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Classe utilitaire chargée de la lecture du fichier de configuration
 * et de la transformation de ce dernier en objet "exploitable".
 */
public class ConfLoad {
    // chemin vers le fichier de configuration
    public static final String PATH = "config.json";
    
    /**
     * Charge le fichier de configuration et le transforme en objet "conf".
     * Retourne une configuration vide en cas d'erreur lors de la lecture
     * du fichier de configuration.
     * 
     * @return configuration construite à partir du fichier de configuration
     */
    public static Configuration load() {
        try {
            // ouverture du fichier
            InputStream is = new FileInputStream(PATH);
            // object responsable du parcours du fichier 
            JSONTokener tokener = new JSONTokener(is);
            // création du JSONObject pouvant être manipulé par le reste du code
            JSONObject obj = new JSONObject(tokener);
            // construction et renvoi de la configuration à l'aide de l'objet obtenu ci-dessus
            return new Configuration(obj);
            
        // dans le cas d'une erreur
        } catch (FileNotFoundException e) {
            // le fichier de configuration n'existe pas
            System.out.println("No config file found");
            // renvoie d'une configuration vide
            return new Configuration();
            
        } catch (JSONException e) {
            // si le fichier n'est pas un JSON valide
            System.out.println("Could not read config file. "+
                    "Please make sure it is a valid JSON.");
            // renvoie d'une configuration vide
            return new Configuration();
        }
    }
    
    /**
     * Défini l'interface <b>ConfLoadCb</b> contenant la méthode appelée
     * suite au chargement du fichier de configuration.
     */
	public static interface ConfLoadCb {
	    /**
	     * Méthode appelée suite au chargement du fichier de configuration.
	     * 
	     * @param conf configuration chargée à partir du fichier de configuration
	     */
	    void onLoaded(Configuration conf);
	}
}
