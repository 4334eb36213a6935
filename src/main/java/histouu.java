/*
 * Draws random values that are each the sum of two uniform draws in [0;1[, sorts them into
 * equal-width classes and draws their histogram over the expected counts. It also shows a table of
 * the counts and a control bar for changing the number of classes and values. The applet builds a
 * dessin that holds the data and the counts, then a table that reads them, then a controles panel
 * that edits dessin's fields. Both panels are redrawn through their retrace flags: a panel
 * recomputes its contents only while its flag is set, then clears the flag.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

/**
 * Calcule et trace un histogramme de variables aléatoires créées selon la loi de densité
 * <p>
 * f(x) = 0 pour x < 0 ou x > 2
 * f(x) = x pour 0 <= x <= 1
 * f(x) = 2-x pour 1 <= x <= 2
 * <p>
 * Par défaut, il y a 10 classes et 100 valeurs.
 * Il est possible de changer à la fois le nombre de classes et le nombre de valeurs.
 * <p>
 * Vous pouvez changer le nombre de classes et de valeurs par défaut en utilisant des paramètres :
 * nclasses et nvaleurs dans la page html de l'appel de l'applet, par exemple
 * <APPLET codebase="./" code=histouu.class width=250 height=250>
 *		<param name=nclasses value=20>
 *		<param name=nvaleurs value=500>
 * 		</APPLET>
 * <p>
 * Vous pouvez afficher le khi2 en utilisant le paramètre affkhi2 :
 * <APPLET codebase="./" code=histouu.class width=250 height=250>
 *		<param name=nclasses value=20>
 *		<param name=nvaleurs value=500>
 *		<param name=affkhi2 value=oui>
 * 		</APPLET>
 *
 * @see Applet
 */
public class histouu extends Applet{
	static final long serialVersionUID=180219L;
	controles C;
	dessin D;
	table T;

/**
 * Returns parameter s as an int, or the default n when the parameter is absent or not a number;
 * "20" gives 20, "abc" keeps n.
 */
private int gpn(String s, int n){
	try{n=Integer.parseInt(this.getParameter(s));}
	catch(NumberFormatException N){}
	catch(NullPointerException np){}
	return n;
	}
	
 public void init() {
 boolean b=false;
 	// The khi2 display is turned on only by "oui", in any letter case; when the parameter is
 	// absent, the exception leaves it off.
 	try{b=this.getParameter("affkhi2").toLowerCase().equals("oui");}catch(NullPointerException n){}
	setLayout(new BorderLayout());
	/* valeurs par défaut */
	D=new dessin(0,2,this.gpn("nclasses",10),this.gpn("nvaleurs",100),b);
	// The order matters: table reads the dessin, and controles edits both the dessin and the
	// table.
	T=new table(D);
	C=new controles(D,T);
	add(C,"North");
	add(D,"Center");
	add(T,"South");
	}

 public void destroy(){
	remove(D);
	remove(C);
	remove(T);
	}

 public String getAppletInfo() {
    return "histouu par a. dupont";
  }

	protected class dessin extends Canvas{
	static final long serialVersionUID=180219L;	
	Image img;
	Graphics g;
	/**
	 * histogramme holds the count for each class, and hmax is the largest count, which sets the
	 * vertical scale.
	 */
	int w,h,hmax,nclasses,nvaleurs,histogramme[];
	/**
	 * ref[i] is the lower bound of class i.
	 */
	double [] ref;
	/**
	 * When arrond is above zero, bounds are cut down to multiples of 1/darrond, so 0.666 shows as
	 * 0.66.
	 */
	int arrond=2;
	double min,max,darrond=100;
	boolean retrace,affkhi2;
	String surl,message;
	donnees don;
		
		public dessin(double min,double max,int nclasses,int nvaleurs,boolean b)
		{
		super();
		this.min=min;
		this.max=max;
		this.nclasses=nclasses;
		this.nvaleurs=nvaleurs;
		affkhi2=b;
		don=new donnees(nvaleurs);
		this.init();
		}
		
	private void init(){
		// The arrays are only reallocated when they must grow; with fewer classes, only the first
		// nclasses entries are used. With min 0, max 2 and 10 classes, the bounds are 0, 0.2, ...,
		// 1.8.
		if((histogramme==null)||(nclasses>histogramme.length)){
			histogramme=new int[nclasses];
			ref=new double[nclasses];
			}

		for(int i=0;i<nclasses;i++){
			histogramme[i]=0;
			ref[i]=min+(max-min)*i/nclasses;
			}
		hmax=0;
		retrace=true;		
		}

	private String sarrondi(double d)
	{
	double dd=d;
	
		if(arrond>0)dd=Math.floor(d*darrond)/darrond;
		return Double.toString(dd);
	}

		/**
		 * Calls paint directly, without the default clearing of the background, since paint covers
		 * the whole canvas from its image.
		 */
		public void update(Graphics g)
		{
		paint(g);
		}

		public void message(Graphics g,String s)
		{
		g.setColor(Color.black);
		g.drawString(s,10,10);
		}

		private void painthisto(Graphics g)
		{
		// The class width is rounded down, so a few pixels can stay unused on the right; the top
		// 100 pixels are left free for labels.
		int wc=w/nclasses,
			hmx=h-100,
			y;
		double r=(double)hmx/hmax;

		g.setColor(Color.black);
		g.drawRect(0,0,w-1,h-1);
		g.setColor(Color.blue);
		for(int i=0;i<nclasses;i++)
			{
			y=(int)(r*histogramme[i]);				
			g.drawRect(wc*i,h-y-1,wc,y+1);
			};
		g.setColor(Color.black);
		// Writes hmax, with a short tick, at the height of the tallest bar.
		y=h-(int)(r*hmax)-1;
		g.drawString(Integer.toString(hmax),0,y);
		g.drawLine(20,y,40,y);
		}


		public void paint(Graphics g1)
		{
		int classe,wc,hmx,y;
		double r,somp;

		// Rebuilds the off-screen image whenever the canvas size changes and forces both panels to
		// recompute.
		if((img==null)||(w!=getSize().width)||(h!=getSize().height))
			{
			w=getSize().width;
			h=getSize().height;
			img=createImage(w,h);
			g=img.getGraphics();
			T.retrace=true;
			retrace=true;
			}
		
		if(retrace)
			{
			retrace=false;
			hmax=0;
			for(int i=0;i<nclasses;i++)histogramme[i]=0;
			for(int i=0;i<don.valeurs.length;i++)
				{
				// Values outside [min;max[ are not counted.
				if((don.valeurs[i]>=min)&&(don.valeurs[i]<max))
					{
					// Stops at the first lower bound above the value, so the decrement selects its
					// class. A value equal to a bound ref[k] is counted in class k, as in [a;b[.
					for(classe=0;(classe<nclasses)&&(don.valeurs[i]>=ref[classe]);classe++);
					histogramme[--classe]++;
					if(histogramme[classe]>hmax)hmax=histogramme[classe];
					}
				g.setColor(Color.white);
				g.fillRect(0,0,w,h);
				painthisto(g);
				g1.drawImage(img,0,0,this);				
				}
			}

		g.setColor(Color.yellow);
		// Each expected bar is the number of counted values times the class probability. With 100
		// values and class [0.8;1[, that is 100*0.18 = 18. The yellow bars are drawn first, so the
		// observed bars appear over them.
		somp=0;for(int i=0;i<nclasses;i++)somp+=histogramme[i];	
		wc=w/nclasses;
		hmx=h-100;
		r=(double)hmx/hmax;
		for(int i=0;i<nclasses;i++)
			{ 
			y=(int)(r*somp*don.proba(min+(max-min)*i/nclasses,min+(max-min)*(i+1)/nclasses));				
			g.drawRect(wc*i,h-y-1,wc,y+1);
			}

		painthisto(g);
		if(affkhi2)
			{
			double khi2=0,proba;
			for(int c=0;c<nclasses;c++)
				{
				proba=don.proba(min+(max-min)*c/nclasses,min+(max-min)*(c+1)/nclasses);
				// Adds (O-E)^2/p; dividing the total by somp later gives the sum of (O-E)^2/E,
				// because E = p*somp.
				khi2+=(histogramme[c]-proba*somp)*(histogramme[c]-proba*somp)/proba;
				}
			g.drawString("khi2 = "+Double.toString(khi2/somp)+"; "+Integer.toString(nclasses-1)+" degrés de liberté",0,10);
			}
		g1.drawImage(img,0,0,this);
		}
	}

	protected class controles extends Panel implements ActionListener{
	static final long serialVersionUID=180219L;
	dessin D;
	table T;
	Font f;
	Button ok,nv;
	TextField tnclasses,tnvaleurs;

		private Label ajoutlbl(String s)
		{
		Label l;
			l=new Label(s);
			l.setBackground(Color.lightGray);
			l.setFont(f);
			return l;
		}

		private TextField ajouttf(int n)
		{
		TextField t;
			t=new TextField(Integer.toString(n));
			t.setFont(f);
			return t;
		}

		private Button ajoutb(String s)
		{
		Button b;

			b=new Button(s);
			b.setFont(f);
			b.addActionListener(this);
			return b;
		}

		public controles(dessin D,table T)
		{
		super();

			this.D=D;
			this.T=T;
			setLayout(new FlowLayout());
			setBackground(Color.lightGray);
			f=new Font("Arial",Font.PLAIN,10);
			add(ajoutlbl("Nbr. de classes :"));
			add(tnclasses=ajouttf(D.nclasses));
			add(ok=ajoutb("Ok"));
			add(ajoutlbl("Nbr. de données :"));
			add(tnvaleurs=ajouttf(D.nvaleurs));
			add(nv=ajoutb("nouv. valeurs"));
		}

		public void actionPerformed(ActionEvent e){
			// Ok only re-reads the number of classes; "nouv. valeurs" also draws a new data set of
			// the requested size. Text that is not a number keeps the old value, and zero or less
			// becomes 1; the field is then rewritten with the value actually used.
			if((e.getSource() == ok)||(e.getSource() == nv))
				{
				if(e.getSource() == nv)
					{
					try{D.nvaleurs=Integer.parseInt(tnvaleurs.getText());}catch(NumberFormatException G){}
					if(D.nvaleurs<=0)D.nvaleurs=1;
					tnvaleurs.setText(Integer.toString(D.nvaleurs));
					D.don=new donnees(D.nvaleurs);
					}
				try{D.nclasses=Integer.parseInt(tnclasses.getText());}catch(NumberFormatException G){}
				if(D.nclasses<=0)D.nclasses=1;
				tnclasses.setText(Integer.toString(D.nclasses));
				// Resets the counts and recomputes the class bounds for the new number of classes.
				D.init();
				}
			// Both panels are marked for recomputing on every action event.
			T.retrace=true;
			D.retrace=true;
			D.repaint();
			T.repaint();
			}
	}
	
	protected class table extends Panel{
	static final long serialVersionUID=180219L;
	TextArea ta;
	dessin D;
	boolean retrace;

		public table(dessin D)
		{
		super();
			this.D=D;
			setLayout(new FlowLayout());
			setBackground(Color.lightGray);
			add(ta=new TextArea("",3,50,TextArea.SCROLLBARS_HORIZONTAL_ONLY));
			retrace=false;
		}

		public void paint(Graphics g)
		{
		int i;
		double ei,es;
		String s="";
		
		// The first row lists the class intervals as [a;b[ and the second row the counts, all
		// separated by tabs.
		if(retrace)
			{
			retrace=false;
			for(i=0;i<D.nclasses;i++)
				{
				ei=D.min+(D.max-D.min)*i/D.nclasses;
				es=D.min+(D.max-D.min)*(i+1)/D.nclasses;
				s+="["+D.sarrondi(ei)+';'+D.sarrondi(es)+"[\t";
				}
			s+='\n';
			for(i=0;i<D.nclasses;i++)
				{
				s+=Integer.toString(D.histogramme[i])+'\t';
				}
			ta.setText(s);
			}
		}
	}

	protected class donnees{
	static final long serialVersionUID=180219L;
	double valeurs[];
	Random r;
	
		public donnees(int n)
		{
		super();
			r=new Random();
			valeurs=new double[n];
			// The sum of two independent uniform values has the triangular density given in the
			// class comment, on [0;2[.
			for(int i=0;i<n;i++)valeurs[i]=r.nextDouble()+r.nextDouble();
		}

		/**
		 * Integrates that density over [ei;es] after clipping it to [0;2], and returns 0 when the
		 * clipped interval is empty. The three branches cover an interval below 1, one that
		 * crosses 1 and one above 1. For [0.8;1.2]: (-2-0.64+4.8-1.44)/2 = 0.36.
		 */
		public double proba(double ei,double es)
		{
		double s=0,d;

			if(ei<0)ei=0;
			if(es>2)es=2;
			if(ei<es)
				{
				if((ei<1)&&(es<1))	d=es*es-ei*ei;
				else if((ei<1)&&(es>=1)) d=-2-ei*ei+4*es-es*es;
				else d=ei*(ei-4)-es*(es-4);
				s=d/2;
				}
			return s;
		}
	}	

	/**
	 * Runs the applet in a 500 by 400 window outside a browser: init and then start are called
	 * before it is shown.
	 */
	public static void main(String s[]) {
	histouu a=new histouu();

		a.init();
		a.start();
		Frame f=new Frame("histouu");
		f.addWindowListener(new fermer());
		f.add(a);
		f.setSize(500,400);
		f.setVisible(true);
}

		/**
		 * Closing the window ends the whole program.
		 */
		protected final static class fermer extends WindowAdapter
		{
		
			public void windowClosing(WindowEvent e)
			{
			System.exit(0);
			}
		}
}
