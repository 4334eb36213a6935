/*
 * Tient lieu de la visionneuse d'applets du navigateur, qu'aucune machine n'a plus : donne à
 * histouu les paramètres de sa page, appelle init() et start(), l'affiche dans une fenêtre de
 * 250x250, et appelle stop() et destroy() quand on ferme la fenêtre. Les paramètres s'écrivent
 * nom=valeur :
 *
 * java -cp target/classes examples/visionneuse.java nclasses=20 nvaleurs=500 affkhi2=oui
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;

public class visionneuse implements AppletStub{
	HashMap<String,String> parametres=new HashMap<String,String>();
	boolean actif;

	public String getParameter(String nom)
	{
		return parametres.get(nom);
	}

	public boolean isActive()
	{
		return actif;
	}

	// Pas de page html ni de navigateur derrière l'applet.
	public URL getDocumentBase()
	{
		return null;
	}

	public URL getCodeBase()
	{
		return null;
	}

	public AppletContext getAppletContext()
	{
		return null;
	}

	public void appletResize(int largeur,int hauteur)
	{
	}

	public static void main(String s[])
	{
	visionneuse v=new visionneuse();
	histouu a=new histouu();
	Frame f=new Frame("histouu");

		for(String p:s)
			{
			int i=p.indexOf('=');
			if(i>0)v.parametres.put(p.substring(0,i),p.substring(i+1));
			}
		a.setStub(v);
		a.init();
		v.actif=true;
		a.start();
		f.addWindowListener(new WindowAdapter()
			{
			public void windowClosing(WindowEvent e)
				{
				v.actif=false;
				a.stop();
				a.destroy();
				System.exit(0);
				}
			});
		f.add(a);
		f.setSize(250,250);
		f.setVisible(true);
	}
}
