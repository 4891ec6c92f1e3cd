/*
 * Reads layout settings from an XML file and prints them. It then opens each image argument as a
 * stream and passes the array to the ImageGenerated method matching the plots organisation label,
 * which writes PNG bytes to the output file. Any accumulated error text is printed last; an
 * organisation matching none of the three labels leaves the output file empty.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the method parameters, prints them, then combines the image files into one PNG laid out
 * as the parameters ask. The images are opened as streams, so they are not deleted.
 * Arguments: parameters.xml output.png image [image ...]
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Three arguments are the minimum: the parameters file, the output file and at least one
		// image.
		if (args.length < 3) {
			System.out.println("Arguments: parameters.xml output.png image [image ...]");
			return;
		}

		methodParameters settings = new methodParameters();
		// When parse returns false the settings object keeps its defaults, so the run goes on with
		// them.
		if (!settings.parse(settings.getRacine(args[0])))
			System.out.println("No methodParameters element in " + args[0] + ": the defaults are used");
		System.out.println("Unique plot: " + settings.getUniquePlot());
		System.out.println("Plots organisation: " + settings.getPlotsOrganisation());
		System.out.println("Linear interpolation: " + settings.getInterpolation());
		System.out.println("Vertical lines: " + settings.getAddBars());
		System.out.println("Use color: " + settings.getColor());
		System.out.println("Selected color: " + settings.getColorToUse());

		// Images start at the third argument, so with five arguments there are three images,
		// args[2] to args[4].
		int size = args.length - 2;
		InputStream[] images = new InputStream[size];
		for (int i = 0 ; i < size ; i ++) {
			images[i] = new FileInputStream(args[i + 2]);
		}
		ImageGenerated generator = new ImageGenerated();
		try (OutputStream output = new FileOutputStream(args[1])) {
			// The labels compared here are the parsed forms: "line" in the XML becomes "By line",
			// "grid" becomes "By square", and anything else stays "By column".
			if (settings.getPlotsOrganisation().equals("By line"))
				generator.convertImageByLine(images, "png", size, output);
			else if (settings.getPlotsOrganisation().equals("By column"))
				generator.convertImageByColumn(images, "png", size, output);
			else if (settings.getPlotsOrganisation().equals("By square"))
				generator.convertImageBySquare(images, "png", size, output);
		}
		for (int i = 0 ; i < size ; i ++) {
			images[i].close();
		}

		// An empty message means every image was decoded; each failure adds its own line.
		if (!generator.getImageErrorMessage().equals(""))
			System.out.println("Errors:" + generator.getImageErrorMessage());
		System.out.println("Wrote " + args[1]);
	}
}
