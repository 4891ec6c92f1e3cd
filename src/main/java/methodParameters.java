/*
 * Reads method options from an XML file: getRacine parses the file into a JDOM tree and returns
 * its root, parse walks the parameter elements under its methodParameters child and sets six
 * option fields, and the getters then report them. The getters return the constructor and field
 * defaults until parse runs, and a second parse on the same instance only overwrites the options
 * it finds.
 */
import java.io.File;
import java.util.Iterator;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

//Parser
	public class methodParameters {
		
	   //Variable
	
	   private boolean color = false;	
	   private boolean linearInterpolation = true;
	   private String colorToUse;
	   private String arrangement;
	   private boolean uniquePlot;
	   private boolean addBars = false;
			
		
		//Constructeurs
		public methodParameters () {
			// Together with the field initialisers these are the values reported when a parameter
			// is absent: unique plot on, empty colour name, column arrangement, interpolation on,
			// colour and bars off.
			uniquePlot = true;
			colorToUse = "";
			arrangement = "By column";
		}
		
		
		

		
		static Document document;
		
		/**
		 * Parses the XML file at path and returns its root element. A file that is missing,
		 * unreadable or malformed throws an IllegalArgumentException whose cause is the error.
		 */
		public Element getRacine(String path){
			Document document = null;
			try {
		       SAXBuilder sxb = new SAXBuilder();
		       // Do not resolve external entities or DTDs
		       sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		       sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		       sxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		       document = sxb.build(new File(path));
			}catch(Exception e){
				throw new IllegalArgumentException("Cannot read the XML file "+path, e);
			}
			// Reached only when build succeeded, since the catch rethrows, so document is non-null
			// here.
			return document.getRootElement();
		}

		
		public boolean parse (Element racine) {
		
		// Returns false, leaving every field unchanged, when the root has no methodParameters
		// child.
		if (racine.getChild("methodParameters") == null) {
			return false;
		}		
			
		Element methodParameters= racine.getChild("methodParameters");
		if (methodParameters.getChildren("parameter") == null) {
			return false;
		}
				
		// Parameters are handled in document order, so when one id appears twice the later element
		// wins. Each branch compares the value/label text with exact, case-sensitive equals; text
		// such as "True" or a missing value or label falls to that branch's default.
		Iterator<Element> i=methodParameters.getChildren("parameter").iterator();
		while(i.hasNext()){			
			Element courant = i.next();
			
			// For unique_plot only "false" turns it off; any other text leaves it true.
			if(courant.getAttributeValue("id")!=null && courant.getAttributeValue("id").equals("unique_plot")) {
				if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("true")) {
					uniquePlot = true;
				}
				else
					if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("false")) {
						uniquePlot = false;
					} else
						uniquePlot = true;
			}
			
			// Maps line, column and grid to the strings getPlotsOrganisation returns; anything
			// else gives "By column".
			if(courant.getAttributeValue("id")!=null && courant.getAttributeValue("id").equals("plots_display")) {
				if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("line")) {
					arrangement = "By line";
				} else {
					if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("column")) {
						arrangement = "By column";
					} else {
						if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("grid")) {
							arrangement = "By square";
						} else
							arrangement = "By column";
					}
				}
			}
			
			// Only "true" enables interpolation here, so a present but unrecognised value yields
			// false even though the default without this parameter is true.
			if(courant.getAttributeValue("id")!=null && courant.getAttributeValue("id").equals("linear_interpolation")) {
				if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("true")) {
					linearInterpolation = true;
				} else {
					if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("false")) {
						linearInterpolation = false;
					} else
						linearInterpolation = false;
				}
			}
			
			// Only "true" sets addBars; any other text clears it.
			if(courant.getAttributeValue("id")!=null && courant.getAttributeValue("id").equals("vertical_lines")) {
				if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("true")) {
					addBars = true;
				} else {
					if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("false")) {
						addBars = false;
					} else
						addBars = false;
				}
			}
			
			// Only "true" sets color; any other text clears it.
			if(courant.getAttributeValue("id")!=null && courant.getAttributeValue("id").equals("use_color")) {
				if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("false")) {
					color = false;
				} else {
					if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null && courant.getChild("value").getChild("label").getValue().equals("true")) {
						color = true;
					} else
						color = false;
				}	
			}
			
			// Copies the label text as it is, with no check; without a label the previous colour
			// name stays.
			if(courant.getAttributeValue("id")!=null && courant.getAttributeValue("id").equals("selected_color")) {
				if (courant.getChild("value") != null && courant.getChild("value").getChild("label") != null) {
					colorToUse = courant.getChild("value").getChild("label").getValue();
				}
			}
			
		}
		
		// True means the methodParameters section was found, not that any recognised parameter was
		// in it.
		return true;
	    }	
		
		public boolean getColor() {
			return color;
		}
				
		public boolean getInterpolation() {
				return linearInterpolation;
		}
		
		public String getColorToUse() {
			return colorToUse;
		}
		
		public String getPlotsOrganisation() {
			return arrangement;
		}
		
		public boolean getUniquePlot() {
			return uniquePlot;
		}
		
		public boolean getAddBars() {
			return addBars;
		}
		
}
