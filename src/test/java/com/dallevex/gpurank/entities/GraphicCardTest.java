/*
 * Checks how a card derives its class from its class name and how it writes itself as JSON and as
 * constructor code.
 */
package com.dallevex.gpurank.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallevex.gpurank.AppTest;
import com.dallevex.gpurank.R;
import com.dallevex.gpurank.background.JSONParser;

import java.util.List;

import org.junit.Test;

public class GraphicCardTest extends AppTest {

	@Test
	public void classNumberPicksTheClassDetailsAndOneOutsideOneToSixHasNone() {
		// The number is read from the class name, so "Class 3" gives 3 and the class 3
		// description; "Class 7" falls outside one to six and gives an empty string.
		GraphicCard card = new GraphicCard("X", "", "Class 3", "", "", "", 1, null);
		assertEquals(3, card.getGpuClassNumber());
		assertEquals(app.getString(R.string.class_3_description), card.getClassDetails(app));

		card.className = "Class 7";
		assertEquals("", card.getClassDetails(app));
	}

	@Test
	public void jsonStringIsReadBackByJSONParserAndConstructorStringEscapesQuotes() {
		GraphicCard card = new GraphicCard("The \"X\"", "d", "Class 2", "l", "c", "m", 4, 40);

		// jsonString is wrapped in a gpus array because that is the shape JSONParser reads. The
		// quoted name, class, rank and percentage must survive the round trip.
		List<GraphicCard> read = new JSONParser("{\"gpus\":[" + card.jsonString() + "]}").getGpuList();
		assertEquals(1, read.size());
		assertEquals("The \"X\"", read.get(0).name);
		assertEquals("Class 2", read.get(0).className);
		assertEquals(4, (int) read.get(0).rank);
		assertEquals(40, (int) read.get(0).percentage);

		card.percentage = null;
		assertNull(new JSONParser("{\"gpus\":[" + card.jsonString() + "]}").getGpuList().get(0).percentage);
		// constructorString escapes each quote with a backslash and writes a null percentage as
		// the literal null.
		assertEquals("new GraphicCard(\"The \\\"X\\\"\",\"d\",\"Class 2\",\"l\",\"c\",\"m\",4,null)", card.constructorString());
	}
}
