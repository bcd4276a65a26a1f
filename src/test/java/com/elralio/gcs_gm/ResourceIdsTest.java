/*
 * Reads the R.java that aapt generated under target and pairs each "int name=0x…;" with the class
 * header before it. Each id is checked, by reflection, against the compiled R class. The final
 * count of 308 catches a pattern that silently matched too few fields.
 */
package com.elralio.gcs_gm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The ids aapt gives the resources must be those of the committed R. */
public class ResourceIdsTest {
	@Test
	public void aaptIdsMatchCommittedR() throws Exception {
		String gen = new String(Files.readAllBytes(Paths.get("target/aapt-gen/com/elralio/gcs_gm/R.java")), "UTF-8");
		Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=(0x[0-9a-f]+);").matcher(gen);
		String type = null;
		int checked = 0;
		while (m.find()) {
			if (m.group(1) != null) {
				type = m.group(1);
				continue;
			}
			Class<?> c = Class.forName("com.elralio.gcs_gm.R$" + type);
			// The value is parsed as a Long and then cast to int, so hex ids above 0x7fffffff,
			// which Integer.parseInt rejects, still compare correctly.
			assertEquals(type + "." + m.group(2), (int) Long.parseLong(m.group(3).substring(2), 16),
					c.getField(m.group(2)).getInt(null));
			checked++;
		}
		assertEquals(308, checked);
	}
}
