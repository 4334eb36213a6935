/*
 * The tests drive histouu the way its main does. lance sets a stub, calls init and start, then
 * shows the applet in a 500x400 Frame. peint and appuie run painting and button presses on the AWT
 * thread with invokeAndWait, so the applet's fields are settled before the assertions read them.
 * Counts are checked against a recount of don.valeurs over equal classes spanning [0,2), and
 * colours are read from D.img with PixelGrabber. The Frame of each test is kept in f, and ferme
 * disposes of it after the test.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.image.PixelGrabber;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Les tâches de histouu, à travers l'applet placée dans un Frame de 500x400 comme le fait main().
 * Les composants AWT demandent un écran (xvfb-run).
 */
public class histouuTest
{
	/**
	 * Opaque ARGB values, as PixelGrabber writes pixels in the default RGB model.
	 */
	static final int BLANC=0xffffffff,BLEU=0xff0000ff,JAUNE=0xffffff00;
	Frame f;

	/** Une page html qui ne donne à l'applet que ses paramètres. */
	static class page implements AppletStub
	{
	HashMap<String,String> parametres=new HashMap<String,String>();

		page(String... nomsvaleurs)
		{
			// Arguments alternate name then value, and a repeated name keeps its last value; an
			// odd count makes nomsvaleurs[i+1] throw.
			for(int i=0;i<nomsvaleurs.length;i+=2)parametres.put(nomsvaleurs[i],nomsvaleurs[i+1]);
		}

		public String getParameter(String nom){return parametres.get(nom);}
		public boolean isActive(){return true;}
		public URL getDocumentBase(){return null;}
		public URL getCodeBase(){return null;}
		public AppletContext getAppletContext(){return null;}
		public void appletResize(int largeur,int hauteur){}
	}

	/**
	 * Tests pass null when histouu should run on its defaults; f is kept so that ferme, or a test
	 * that launches twice, can dispose of the window.
	 */
	private histouu lance(AppletStub stub)
	{
	histouu a=new histouu();

		a.setStub(stub);
		a.init();
		a.start();
		f=new Frame("histouu");
		f.add(a);
		f.setSize(500,400);
		f.setVisible(true);
		return a;
	}

	/** Peint le dessin puis la table, sur le fil d'AWT. */
	private void peint(histouu a) throws Exception
	{
		EventQueue.invokeAndWait(()->{
			// paint is called directly rather than repaint, so drawing and counting are done
			// before invokeAndWait returns.
			a.D.paint(a.D.getGraphics());
			a.T.paint(a.T.getGraphics());
			});
	}

	/** Tape le texte dans le champ et appuie sur le bouton, sur le fil d'AWT, puis peint. */
	private void appuie(histouu a,TextField t,String texte,Button b) throws Exception
	{
		EventQueue.invokeAndWait(()->{
			t.setText(texte);
			// The event carries the button as its source and its label as its command, as a real
			// press would.
			a.C.actionPerformed(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,b.getLabel()));
			});
		peint(a);
	}

	/** Les couleurs de l'image du dessin entre les lignes y0 et y1, sans le cadre. */
	private Set<Integer> couleurs(histouu a,int y0,int y1) throws Exception
	{
	// Dropping two pixels and starting at x=1 skips the one-pixel frame on the left and right.
	int w=a.D.w-2;
	int[] pixels=new int[w*(y1-y0+1)];
	Set<Integer> s=new HashSet<Integer>();

		assertTrue(new PixelGrabber(a.D.img,1,y0,w,y1-y0+1,pixels,0,w).grabPixels());
		for(int p:pixels)s.add(p);
		return s;
	}

	/** Chaque effectif est le nombre de valeurs entre les bornes de sa classe ; ils font le tout. */
	private void verifieeffectifs(histouu a)
	{
	int total=0,max=0;

		for(int i=0;i<a.D.nclasses;i++)
			{
			// Class i is the half-open interval [2i/n, 2(i+1)/n); with n=10, class 3 is [0.6,
			// 0.8).
			double ei=2.0*i/a.D.nclasses,es=2.0*(i+1)/a.D.nclasses;
			int n=0;
			for(double v:a.D.don.valeurs)if((v>=ei)&&(v<es))n++;
			assertEquals("classe "+i,n,a.D.histogramme[i]);
			total+=n;
			max=Math.max(max,n);
			}
		// This total matches only if every value lies in [0,2).
		assertEquals(a.D.nvaleurs,total);
		assertEquals(max,a.D.hmax);
	}

	@After
	public void ferme()
	{
		if(f!=null)f.dispose();
	}

	@Test
	public void demarrage() throws Exception
	{
		histouu.main(new String[0]);
		// main builds its own Frame, so the test takes it from the showing frames.
		for(Frame g:Frame.getFrames())if(g.isShowing())f=g;
		assertEquals("histouu",f.getTitle());
		assertEquals(500,f.getWidth());
		assertEquals(400,f.getHeight());
		assertTrue(f.getWindowListeners()[0] instanceof histouu.fermer);
		histouu a=(histouu)f.getComponent(0);
		assertEquals(10,a.D.nclasses);
		assertEquals(100,a.D.don.valeurs.length);
		assertFalse(a.D.affkhi2);
		assertSame(a,a.C.getParent());
		assertSame(a,a.D.getParent());
		assertSame(a,a.T.getParent());
		assertEquals("10",a.C.tnclasses.getText());
	}

	@Test
	public void histogramme() throws Exception
	{
	histouu a=lance(null);

		peint(a);
		verifieeffectifs(a);
		Set<Integer> c=couleurs(a,1,a.D.h-2);
		assertTrue(c.contains(BLEU));
		assertTrue(c.contains(JAUNE));
	}

	@Test
	public void bornes() throws Exception
	{
	histouu a=lance(null);

		a.D.don.valeurs=new double[]{0.0,0.2,0.4,1.0,1.9};
		a.D.retrace=true;
		peint(a);
		// Lower bounds are included: with ten classes of width 0.2, 0.2 goes to class 1, 0.4 to
		// class 2, 1.0 to class 5 and 1.9 to class 9.
		assertArrayEquals(new int[]{1,1,1,0,0,1,0,0,0,1},a.D.histogramme);
	}

	@Test
	public void ok() throws Exception
	{
	histouu a=lance(null);
	histouu.donnees don=a.D.don;

		appuie(a,a.C.tnclasses,"20",a.C.ok);
		assertEquals(20,a.D.nclasses);
		assertSame(don,a.D.don);
		verifieeffectifs(a);
		// Text that does not parse leaves nclasses unchanged and puts the old value back in the
		// field, while 0 is raised to 1.
		appuie(a,a.C.tnclasses,"abc",a.C.ok);
		assertEquals(20,a.D.nclasses);
		assertEquals("20",a.C.tnclasses.getText());
		appuie(a,a.C.tnclasses,"0",a.C.ok);
		assertEquals(1,a.D.nclasses);
		assertEquals("1",a.C.tnclasses.getText());
	}

	@Test
	public void nouvellesvaleurs() throws Exception
	{
	histouu a=lance(null);
	histouu.donnees don=a.D.don;

		appuie(a,a.C.tnvaleurs,"500",a.C.nv);
		assertNotSame(don,a.D.don);
		assertEquals(500,a.D.don.valeurs.length);
		verifieeffectifs(a);
		appuie(a,a.C.tnvaleurs,"abc",a.C.nv);
		assertEquals(500,a.D.don.valeurs.length);
		appuie(a,a.C.tnvaleurs,"-3",a.C.nv);
		assertEquals(1,a.D.don.valeurs.length);
		assertEquals("1",a.C.tnvaleurs.getText());
	}

	@Test
	public void table() throws Exception
	{
	histouu a=lance(null);
	String effectifs="";

		peint(a);
		for(int i=0;i<10;i++)effectifs+=a.D.histogramme[i]+"\t";
		// A header row gives each interval followed by a tab, then a newline, then one count per
		// class, each followed by a tab.
		assertEquals("[0.0;0.2[\t[0.2;0.4[\t[0.4;0.6[\t[0.6;0.8[\t[0.8;1.0[\t"
			+"[1.0;1.2[\t[1.2;1.4[\t[1.4;1.6[\t[1.6;1.8[\t[1.8;2.0[\t\n"+effectifs,a.T.ta.getText());
		appuie(a,a.C.tnclasses,"2",a.C.ok);
		assertEquals("[0.0;1.0[\t[1.0;2.0[\t\n"+a.D.histogramme[0]+"\t"+a.D.histogramme[1]+"\t",a.T.ta.getText());
	}

	@Test
	public void parametres() throws Exception
	{
	histouu a=lance(new page("nclasses","20","nvaleurs","500","affkhi2","oui"));

		assertEquals(20,a.D.nclasses);
		assertEquals(500,a.D.don.valeurs.length);
		assertTrue(a.D.affkhi2);
		f.dispose();
		a=lance(new page("nclasses","abc"));
		// A parameter that does not parse falls back to the default of 10 classes.
		assertEquals(10,a.D.nclasses);
	}

	@Test
	public void khi2() throws Exception
	{
	histouu a=lance(new page("affkhi2","oui"));

		peint(a);
		// Rows 1 to 9 hold the khi2 display; without it they stay plain white.
		assertTrue(couleurs(a,1,9).size()>1);
		f.dispose();
		a=lance(new page());
		peint(a);
		assertEquals(Set.of(BLANC),couleurs(a,1,9));
	}

	@Test
	public void info()
	{
		assertEquals("histouu par a. dupont",new histouu().getAppletInfo());
	}

	@Test
	public void donnees()
	{
	// donnees is an inner class, so it needs a histouu instance.
	histouu.donnees d=new histouu().new donnees(10000);
	int n=0;

		// The results fit a density of 0.25 on [0,0.5), 0.75 on [0.5,1.5) and 0.25 on [1.5,2). For
		// example, proba(0,1) = 0.125 + 0.375 = 0.5. Intervals are clipped to [0,2], and an empty
		// or reversed interval gives 0.
		assertEquals(0.5,d.proba(0,1),1e-12);
		assertEquals(0.75,d.proba(0.5,1.5),1e-12);
		assertEquals(0.125,d.proba(0,0.5),1e-12);
		assertEquals(0.125,d.proba(1.5,3),1e-12);
		assertEquals(1,d.proba(-1,3),1e-12);
		assertEquals(0,d.proba(1.2,1.2),1e-12);
		assertEquals(0,d.proba(1.5,0.5),1e-12);
		for(double v:d.valeurs)
			{
			assertTrue((v>=0)&&(v<2));
			if((v>=0.5)&&(v<1.5))n++;
			}
		// 0.75 attendu selon f, 0.5 pour une loi uniforme ; l'écart type est de 0.0043.
		assertEquals(0.75,n/10000.0,0.02);
	}
}
