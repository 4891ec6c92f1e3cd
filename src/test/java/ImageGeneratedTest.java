/*
 * Checks ImageGenerated's re-encoding and its three ways of combining images, through both the
 * path overloads and the stream overloads. Solid-colour PNGs are written into a JUnit temporary
 * folder. The combined pictures are decoded again and their size and chosen pixels are compared.
 * Path-based combining is expected to delete its input files, while convertImage keeps its source.
 * Failures are expected to return null or write nothing, and to append lines to the generator's
 * error message.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ImageGeneratedTest {

	/**
	 * getRGB on these colours includes a fully opaque alpha byte, matching what getRGB returns for
	 * the decoded pictures.
	 */
	private static final int RED = Color.RED.getRGB();
	private static final int GREEN = Color.GREEN.getRGB();
	private static final int BLUE = Color.BLUE.getRGB();

	/**
	 * JUnit supplies a new empty folder for each test, so file names such as red.png can repeat
	 * across tests.
	 */
	@TempDir
	Path folder;

	// Writes a PNG of one colour and returns its path
	private String png(String name, int width, int height, Color color) throws Exception {
		// TYPE_INT_RGB has no alpha channel, so every pixel of a source image is opaque and only
		// padding can be transparent.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		File file = folder.resolve(name).toFile();
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	private static BufferedImage decode(byte[] bytes) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	private static InputStream[] open(String[] paths) throws Exception {
		InputStream[] streams = new InputStream[paths.length];
		for (int i = 0 ; i < paths.length ; i ++) {
			streams[i] = new FileInputStream(paths[i]);
		}
		return streams;
	}

	private static void assertSamePicture(BufferedImage expected, BufferedImage actual) {
		int width = expected.getWidth();
		int height = expected.getHeight();
		// Sizes are checked first so the getRGB calls below cannot read outside the actual
		// picture.
		assertEquals(width, actual.getWidth());
		assertEquals(height, actual.getHeight());
		assertArrayEquals(expected.getRGB(0, 0, width, height, null, 0, width), actual.getRGB(0, 0, width, height, null, 0, width));
	}

	private static void assertDeleted(String[] paths) {
		for (String path : paths) {
			assertFalse(new File(path).exists(), path);
		}
		// The path overloads must also leave no combined.png behind in the working directory.
		assertFalse(new File("combined.png").exists());
	}

	private static boolean transparent(BufferedImage image, int x, int y) {
		// The unsigned shift isolates the alpha byte, so zero means a pixel no source image
		// covered.
		return image.getRGB(x, y) >>> 24 == 0;
	}

	// Combines red 100x50 and green 80x70 from streams, then from paths, and returns the picture
	// after checking that both forms agree and that the path form removed its files
	private BufferedImage combineRedAndGreen(boolean byLine) throws Exception {
		// The two images differ in both width and height, so padding appears in either layout.
		String[] paths = {png("red.png", 100, 50, Color.RED), png("green.png", 80, 70, Color.GREEN)};
		ImageGenerated generator = new ImageGenerated();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream form runs first because the path form removes the files it reads.
		InputStream[] streams = open(paths);
		if (byLine)
			generator.convertImageByLine(streams, "png", 2, out);
		else
			generator.convertImageByColumn(streams, "png", 2, out);
		// The test closes the streams itself once the stream call has returned.
		for (InputStream in : streams) {
			in.close();
		}

		BufferedImage combined = decode(byLine ? generator.convertImageByLine(paths, "png", 2) : generator.convertImageByColumn(paths, "png", 2));
		assertSamePicture(combined, decode(out.toByteArray()));
		assertDeleted(paths);
		assertEquals("", generator.getImageErrorMessage());
		return combined;
	}

	@Test
	public void convertImageReencodesAndKeepsTheSource() throws Exception {
		String path = png("red.png", 4, 3, Color.RED);
		ImageGenerated generator = new ImageGenerated();

		byte[] fromPath = generator.convertImage(path, "bmp");
		byte[] fromStream;
		try (InputStream in = new FileInputStream(path)) {
			fromStream = generator.convertImage(in, "bmp");
		}

		for (byte[] bytes : new byte[][] {fromPath, fromStream}) {
			// "BM" is the BMP signature, showing the PNG was re-encoded into the requested format.
			assertEquals("BM", new String(bytes, 0, 2, "US-ASCII"));
			BufferedImage image = decode(bytes);
			assertEquals(4, image.getWidth());
			assertEquals(3, image.getHeight());
			assertEquals(RED, image.getRGB(3, 2));
		}
		// Unlike the combining methods, convertImage with a path keeps the source file.
		assertTrue(new File(path).exists());
		assertEquals("", generator.getImageErrorMessage());
	}

	@Test
	public void undecodableInputReturnsNullAndEachFailureAddsALine() throws Exception {
		File text = folder.resolve("notes.txt").toFile();
		Files.writeString(text.toPath(), "not an image");
		ImageGenerated generator = new ImageGenerated();

		assertNull(generator.convertImage(new ByteArrayInputStream("not an image".getBytes()), "png"));
		assertNull(generator.convertImage(text.getPath(), "png"));
		// The path overload removes the file even when decoding fails.
		assertFalse(text.exists());

		// The limit of -1 keeps empty pieces. Each failure adds a newline followed by its text, so
		// two failures give three pieces, the first one empty.
		String[] lines = generator.getImageErrorMessage().split("\n", -1);
		assertEquals(3, lines.length);
		assertEquals("", lines[0]);
		assertTrue(lines[1].startsWith(" Error in the image conversion: "));
		assertTrue(lines[2].startsWith(" Error in the image conversion: "));
	}

	@Test
	public void combineWithAnUnreadableImageAddsALineAndGivesNoPicture() throws Exception {
		// The second path names a file that was never written, so image index 1 cannot be read.
		String[] paths = {png("red.png", 4, 3, Color.RED), folder.resolve("missing.png").toString()};
		byte[] red = Files.readAllBytes(Path.of(paths[0]));
		byte[] text = "not an image".getBytes();
		ImageGenerated generator = new ImageGenerated();
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// assertDeleted then shows that red.png was removed even though the combination failed.
		assertNull(generator.convertImageByLine(paths, "png", 2));
		assertDeleted(paths);
		assertNull(generator.convertImageByColumn(paths, "png", 2));
		generator.convertImageBySquare(paths, "png", 2, out);
		generator.convertImageByLine(new InputStream[] {new ByteArrayInputStream(red), new ByteArrayInputStream(text)}, "png", 2, out);
		generator.convertImageByColumn(new InputStream[] {new ByteArrayInputStream(red), new ByteArrayInputStream(text)}, "png", 2, out);
		generator.convertImageBySquare(new InputStream[] {new ByteArrayInputStream(red), new ByteArrayInputStream(text)}, "png", 2, out);

		// None of the six failing combinations writes a single byte to the shared output stream.
		assertEquals(0, out.size());
		// Exactly three occurrences of this phrase are expected across the six failed
		// combinations.
		assertEquals(3, generator.getImageErrorMessage().split("image 1 cannot be decoded", -1).length - 1);
	}

	@Test
	public void byLinePlacesImagesSideBySide() throws Exception {
		BufferedImage combined = combineRedAndGreen(true);
		// Side by side, the width is 100 + 80 = 180 and the height is the taller image's 70.
		assertEquals(180, combined.getWidth());
		assertEquals(70, combined.getHeight());
		assertEquals(RED, combined.getRGB(99, 49));
		// The green image starts at x = 100, right after the red image's last column, 99.
		assertEquals(GREEN, combined.getRGB(100, 0));
		assertEquals(GREEN, combined.getRGB(179, 69));
		// Row 50 under the red image lies below its 50 rows, so it stays transparent padding.
		assertTrue(transparent(combined, 0, 50));
	}

	@Test
	public void byColumnPlacesImagesOneUnderAnother() throws Exception {
		BufferedImage combined = combineRedAndGreen(false);
		// Stacked, the width is the wider image's 100 and the height is 50 + 70 = 120.
		assertEquals(100, combined.getWidth());
		assertEquals(120, combined.getHeight());
		assertEquals(RED, combined.getRGB(99, 49));
		assertEquals(GREEN, combined.getRGB(0, 50));
		assertEquals(GREEN, combined.getRGB(79, 119));
		// Column 80 beside the green image is right of its 80 columns, so it is padding.
		assertTrue(transparent(combined, 80, 50));
	}

	@Test
	public void bySquareFillsTheGridRowByRow() throws Exception {
		// Three images of different sizes make each cell take the widest width, 40, and the
		// tallest height, 25.
		String[] paths = {png("red.png", 30, 20, Color.RED), png("green.png", 40, 10, Color.GREEN), png("blue.png", 10, 25, Color.BLUE)};
		InputStream[] streams = open(paths);
		ImageGenerated generator = new ImageGenerated();
		ByteArrayOutputStream fromStreams = new ByteArrayOutputStream();
		generator.convertImageBySquare(streams, "png", 3, fromStreams);
		for (InputStream in : streams) {
			in.close();
		}
		ByteArrayOutputStream fromPaths = new ByteArrayOutputStream();
		// The paths are used after the streams are closed, since this call removes the files.
		generator.convertImageBySquare(paths, "png", 3, fromPaths);

		// Cells are 40x25, the widest and the tallest image, in a 2x2 grid
		BufferedImage combined = decode(fromPaths.toByteArray());
		assertEquals(80, combined.getWidth());
		assertEquals(50, combined.getHeight());
		assertEquals(RED, combined.getRGB(0, 0));
		assertEquals(GREEN, combined.getRGB(40, 0));
		assertEquals(BLUE, combined.getRGB(0, 25));
		// (30,0) lies in the red cell but right of the 30-pixel-wide image; (40,25) is the unused
		// fourth cell.
		assertTrue(transparent(combined, 30, 0));
		assertTrue(transparent(combined, 40, 25));
		assertTrue(transparent(combined, 79, 49));
		assertSamePicture(combined, decode(fromStreams.toByteArray()));
		assertDeleted(paths);
		assertEquals("", generator.getImageErrorMessage());
	}

	@Test
	public void bySquareWithFiveImagesUsesAThreeByThreeGrid() throws Exception {
		String[] paths = new String[5];
		for (int i = 0 ; i < 5 ; i ++) {
			// Only index 3 is green, so its position shows the grid order.
			paths[i] = png(i + ".png", 10, 10, i == 3 ? Color.GREEN : Color.RED);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ImageGenerated().convertImageBySquare(paths, "png", 5, out);

		BufferedImage combined = decode(out.toByteArray());
		assertEquals(30, combined.getWidth());
		assertEquals(30, combined.getHeight());
		assertEquals(RED, combined.getRGB(20, 0));
		// Green at (0,10) puts index 3 at the start of the second row, which is row-by-row
		// filling; column-by-column filling would put it at (10,0).
		assertEquals(GREEN, combined.getRGB(0, 10));
		assertEquals(RED, combined.getRGB(10, 10));
		assertTrue(transparent(combined, 20, 10));
		// Index 5 would sit at (20,10), and the whole third row is empty.
		assertTrue(transparent(combined, 0, 20));
	}
}
