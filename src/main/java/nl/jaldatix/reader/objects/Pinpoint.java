/*
 * Immutable pair of an edition id, possibly null, and a page number.
 */
package nl.jaldatix.reader.objects;

public class Pinpoint {
	private Long mEdition;
	private int mPage;
	

	public Pinpoint(Long id, int page) {
		mEdition = id;
		mPage = page;
	}
	
	public int getPage() {
		return mPage;
	}
	
	public Long getEdition() {
		return mEdition;
	}
	
}
