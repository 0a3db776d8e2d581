/*
 * Holds a title and description as public fields set by the constructor.
 */
package nl.jaldatix.reader.objects;

public class SimpleItem {
	
	public String Description;
	public String Title;
	
	public SimpleItem (String title, String description) {
		Description = description;
		Title = title;
	}
}
