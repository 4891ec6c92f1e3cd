/*
 * Writes small XML documents whose methodParameters element holds parameter elements, each with an
 * id attribute and a value/label text. The documents are read through getRacine and then parse, as
 * a caller would. The tests check how each of the six ids maps to its getter: known labels, absent
 * ids keeping defaults, unrecognised or missing labels, duplicate ids, and missing files or
 * elements.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class methodParametersTest {

	@TempDir
	Path folder;

	/**
	 * The parameter element carries its id as an attribute and its text inside value and then
	 * label.
	 */
	private static String parameter(String id, String label) {
		return "<parameter id=\"" + id + "\"><value><label>" + label + "</label></value></parameter>";
	}

	// Writes the parameters to an XML file, then reads and parses it as a caller does
	private methodParameters parsed(String parameters) throws Exception {
		Path file = folder.resolve("parameters.xml");
		// methodParameters sits one level below the document root, so parse has to find it beneath
		// the element getRacine returns.
		Files.writeString(file, "<root><methodParameters>" + parameters + "</methodParameters></root>");
		methodParameters settings = new methodParameters();
		// parse returns true only when it found a methodParameters element, which every document
		// built here contains.
		assertTrue(settings.parse(settings.getRacine(file.toString())));
		return settings;
	}

	@Test
	public void readsTheSixParameters() throws Exception {
		methodParameters settings = parsed(parameter("unique_plot", "false") + parameter("plots_display", "line")
				+ parameter("linear_interpolation", "false") + parameter("vertical_lines", "true")
				+ parameter("use_color", "true") + parameter("selected_color", "#FF0000"));
		assertFalse(settings.getUniquePlot());
		assertEquals("By line", settings.getPlotsOrganisation());
		assertFalse(settings.getInterpolation());
		assertTrue(settings.getAddBars());
		assertTrue(settings.getColor());
		assertEquals("#FF0000", settings.getColorToUse());

		// The label "grid" maps to "By square", in the same way that "line" maps to "By line".
		assertEquals("By square", parsed(parameter("plots_display", "grid")).getPlotsOrganisation());
	}

	@Test
	public void absentParametersKeepTheirDefaults() throws Exception {
		// An unknown id changes nothing, so the defaults are: unique plot true, "By column",
		// interpolation true, no bars, no colour and an empty colour string.
		methodParameters settings = parsed(parameter("other", "true"));
		assertTrue(settings.getUniquePlot());
		assertEquals("By column", settings.getPlotsOrganisation());
		assertTrue(settings.getInterpolation());
		assertFalse(settings.getAddBars());
		assertFalse(settings.getColor());
		assertEquals("", settings.getColorToUse());
	}

	@Test
	public void getRacineReportsAMissingFileWithItsCause() {
		methodParameters settings = new methodParameters();
		// A missing file is reported as an IllegalArgumentException that carries the underlying
		// exception as its cause.
		Exception e = assertThrows(IllegalArgumentException.class, () -> settings.getRacine(folder.resolve("missing.xml").toString()));
		assertNotNull(e.getCause());
	}

	@Test
	public void parseFailsWithoutMethodParameters() throws Exception {
		Path file = folder.resolve("other.xml");
		// Parameter elements directly under the root without a methodParameters element make parse
		// return false.
		Files.writeString(file, "<root><parameter id=\"unique_plot\"/></root>");
		methodParameters settings = new methodParameters();
		assertFalse(settings.parse(settings.getRacine(file.toString())));
	}

	@Test
	public void unknownOrMissingLabelsFallBack() throws Exception {
		// Each id ends with an unusable entry. A parameter with no value sets unique plot to true,
		// and "diagonal" gives "By column". "yes" turns interpolation, bars and colour off, even
		// though interpolation defaults to true.
		methodParameters settings = parsed(parameter("unique_plot", "false") + "<parameter id=\"unique_plot\"/>"
				+ parameter("plots_display", "line") + parameter("plots_display", "diagonal")
				+ parameter("linear_interpolation", "yes")
				+ parameter("vertical_lines", "true") + parameter("vertical_lines", "yes")
				+ parameter("use_color", "true") + parameter("use_color", "yes")
				+ parameter("selected_color", "blue") + "<parameter id=\"selected_color\"><value/></parameter>");
		assertTrue(settings.getUniquePlot());
		assertEquals("By column", settings.getPlotsOrganisation());
		assertFalse(settings.getInterpolation());
		assertFalse(settings.getAddBars());
		assertFalse(settings.getColor());
		// A selected_color value without a label leaves the earlier "blue" in place.
		assertEquals("blue", settings.getColorToUse());
	}

	@Test
	public void laterDuplicateIdWins() throws Exception {
		// Each pair holds two different values for one id, so the expected result shows the later
		// element replacing the earlier one.
		methodParameters settings = parsed(parameter("unique_plot", "false") + parameter("unique_plot", "true")
				+ parameter("plots_display", "line") + parameter("plots_display", "column")
				+ parameter("linear_interpolation", "false") + parameter("linear_interpolation", "true")
				+ parameter("vertical_lines", "true") + parameter("vertical_lines", "false")
				+ parameter("use_color", "true") + parameter("use_color", "false")
				+ parameter("selected_color", "red") + parameter("selected_color", "green"));
		assertTrue(settings.getUniquePlot());
		assertEquals("By column", settings.getPlotsOrganisation());
		assertTrue(settings.getInterpolation());
		assertFalse(settings.getAddBars());
		assertFalse(settings.getColor());
		assertEquals("green", settings.getColorToUse());
	}
}
