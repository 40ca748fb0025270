package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Properties;

/**
 * animation information for a KTable
 * 
 *
 */
public final class KAnimation implements ICloneSupport, Serializable {

	public final static String XMLELEMENT = "Animation";

	/**
	 * Fixed so serialized instances stay readable; byVersion carries the format version.
	 */
	private final static long serialVersionUID = -7465793428951054456L;
	private final static byte ACTUAL_VERSION = 0;
	private byte byVersion = ACTUAL_VERSION;

	public final static String getDTD() {
		// Also embeds the KAniStep DTD, so this one string describes the full nested structure.
		return "<!ELEMENT " + XMLELEMENT + " (" + KAniStep.XMLELEMENT + "*)>"
				+ KConversion.LINESEPARATOR + "<!ATTLIST " + XMLELEMENT + " version ("
				+ ACTUAL_VERSION
				+ ") #REQUIRED time CDATA #REQUIRED font CDATA #IMPLIED coloronlyforanimation (true|false) #IMPLIED>"
				+ KConversion.LINESEPARATOR + KAniStep.getDTD();
	}

	/**
	 * Feld für die Animationsschritte
	 */
	private KAniStep[] arr_aniObjects;

	/**
	 * bei Header Animation, ob die Standardfarbe wieder hergestellt werden soll
	 * oder nicht.
	 */
	private boolean bUseTempColorOnlyWhilePlay;

	/**
	 * Schriftart/Schriftgrösse für die Textanimation
	 * 
	 */
	private Font fonAniText;

	/**
	 * Dauer aller Animationen
	 */
	private int iTime;

	/**
	 * with a new KAnimation arr_aniObjects is filled with an empty array
	 */
	public KAnimation() {
		arr_aniObjects = new KAniStep[0];
		// Defaults to true here, but the Properties constructor yields whatever parseBoolean gives
		// for a missing attribute, because toXML omits the attribute when it is false.
		bUseTempColorOnlyWhilePlay = true;
		fonAniText = KPropsTable.DEFAULTFONT; // standardfont
		// -1 is the initial time of a new animation. setTime accepts any value, so no range is
		// enforced.
		iTime = -1;
	}

	/**
	 * creates from xml data
	 * 
	 * Properties must containt this tags:
	 * 
	 * "coloronlyforanimation","font","time"
	 */
	public KAnimation(Properties p) {
		arr_aniObjects = new KAniStep[0];
		bUseTempColorOnlyWhilePlay = KConversion.parseBoolean(p
				.getProperty("coloronlyforanimation"));
		// parseFont gets null as its fallback, so a missing font may leave fonAniText null; toXML
		// would then fail on getFamily.
		fonAniText = KPropsTable.parseFont(p.getProperty("font"), null);
		iTime = KConversion.parseInt(p.getProperty("time"));
	}

	/**
	 * addObject adds the KAniStep to the array and returns its index in the array
	 * 
	 * @param s
	 *            KAniStep
	 * @return int
	 */
	public int addObject(KAniStep s) {
		// A step whose object is already present is not added. The index of the existing step is
		// returned and s is dropped, even if its settings differ.
		int i = -1;
		for (int t = 0; t < arr_aniObjects.length; t++)
			if (arr_aniObjects[t].equals(s)) {
				i = t;
				break;
			}
		if (i == -1) {// nicht gefunden
			// The array grows by one element per add, so n additions cost O(n²) copying.
			KAniStep[] tmpar = new KAniStep[arr_aniObjects.length + 1];
			System.arraycopy(arr_aniObjects, 0, tmpar, 0, arr_aniObjects.length);
			tmpar[arr_aniObjects.length] = s;
			arr_aniObjects = tmpar;
			i = arr_aniObjects.length - 1;
		}
		return i;
	}

	/**
	 * Anzahl der Animationsteps
	 * 
	 * @return int
	 */
	public int countAniSteps() {
		return arr_aniObjects.length;
	}

	/**
	 * remove(s) alle Text(e) Animation(en)
	 * 
	 */
	public void deleteAllTexts() {
		// Keeps the relative order of the remaining steps. Removed steps are not disposed, unlike
		// in deleteStepWithIndex.
		KAniStep[] arrAni = new KAniStep[arr_aniObjects.length];
		int iMax = 0;
		for (int i = 0; i < arr_aniObjects.length; i++) {
			if (!(arr_aniObjects[i].getObject() instanceof String)) {
				arrAni[iMax] = arr_aniObjects[i];
				iMax++;
			}
		}
		arr_aniObjects = new KAniStep[iMax];
		System.arraycopy(arrAni, 0, arr_aniObjects, 0, iMax);
	}

	/**
	 * remove(s) alle empty Text(e) Animation(en) (Länge 0)
	 */
	public void deleteAllEmptyTexts() {
		KAniStep[] arrAni = new KAniStep[arr_aniObjects.length];
		int iMax = 0;
		for (int i = 0; i < arr_aniObjects.length; i++) {
			// A step is dropped only if its object is a String of length 0; all other steps are
			// kept in their order.
			if (!(arr_aniObjects[i].getObject() instanceof String)
					|| ((String) arr_aniObjects[i].getObject()).length() != 0) {
				arrAni[iMax] = arr_aniObjects[i];
				iMax++;
			}
		}
		arr_aniObjects = new KAniStep[iMax];
		System.arraycopy(arrAni, 0, arr_aniObjects, 0, iMax);
	}

	/**
	 * a KAniStep is removed with this id, which is the position in the array
	 * 
	 * @param id
	 *            position of the step in the array
	 * @exception KTableException
	 *                invalid position
	 */
	public void deleteStepWithIndex(int id) {
		checkIndex(id);
		// After checkIndex the array has at least one element, so the length is at least 0. The
		// second arraycopy copies the tail after id, e.g. length 5, id 2 copies 2 elements.
		KAniStep[] tmpka = new KAniStep[arr_aniObjects.length - 1];
		if (id > 0)
			System.arraycopy(arr_aniObjects, 0, tmpka, 0, id);
		System.arraycopy(arr_aniObjects, id + 1, tmpka, id, tmpka.length - id);
		// Disposed before the array is replaced, so a caller still holding this step sees its
		// object cleared.
		arr_aniObjects[id].dispose();
		arr_aniObjects = tmpka;
	}

	/**
	 * a KAniStep is removed with this Object, but only one KAniStep
	 * 
	 * @param obj
	 *            Object of the KAniStep
	 */
	public void deleteStepWithObject(Object obj) {
		int i = -1;
		for (int count = 0; count < arr_aniObjects.length; count++)
			if (arr_aniObjects[count].getObject() == obj) {
				i = count;
				break;
			}
		if (i > -1)
			deleteStepWithIndex(i);
	}

	/**
	 * a KAniStep is obtained with this id, which is the position in the array
	 * 
	 * @param id
	 *            position of the step in the array
	 * @exception KTableException
	 *                wrong id
	 */
	public KAniStep getStepWithIndex(int id) {
		checkIndex(id);
		return arr_aniObjects[id];
	}

	/**
	 * a KAniStep is obtained with this Object
	 * 
	 * @param obj
	 *            Object of the KAniStep
	 */
	public KAniStep getStepWithObject(Object obj) {
		KAniStep r = null;
		for (int count = 0; count < arr_aniObjects.length; count++)
			if (arr_aniObjects[count].getObject() == obj) {
				r = arr_aniObjects[count];
				break;
			}
		return r;
	}

	/**
	 * a KAniStep is moved
	 * 
	 * @param from
	 *            which position
	 * @param to
	 *            to this position
	 * @exception KTableException
	 *                from or to are not valid
	 */
	public void moveStep(int from, int to) {
		// Returns before the index checks, so from == to never throws, even when the index is out
		// of range.
		if (from == to)
			return;
		checkIndex(from);
		checkIndex(to);
		KAniStep ks = arr_aniObjects[from];
		// Shifts the steps in between by one place to keep the order, e.g. moving 3 to 1 shifts 1
		// and 2 down to 2 and 3.
		if (to < from) // nach oben rutschen
			for (int i = from; i > to; i--)
				arr_aniObjects[i] = arr_aniObjects[i - 1];
		else
			// nach unten rutschen
			for (int i = from; i < to; i++)
				arr_aniObjects[i] = arr_aniObjects[i + 1];
		arr_aniObjects[to] = ks;
	}

	/**
	 * ob nach der Animation die sich ändernden Farbe erhalten bleiben, altenative nach der
	 * Animation zurücksetzen
	 * 
	 * @return boolean true, wenn Farben erhalten oder animiert werden, false wenn Farben wieder
	 *         durch die Standardfarben ersetzt werden
	 */
	public boolean isFixScrollHeads() {
		return bUseTempColorOnlyWhilePlay;
	}

	/**
	 * ob nach der Animation die animierten ScrollHeads beibehalten werden die geänderte Farbe
	 * einfach auf die normale Hintergrundfarbe ändern.
	 * 
	 * @param b
	 *            setze die Einstellung
	 */
	public void setFixScrollHeads(boolean b) {
		bUseTempColorOnlyWhilePlay = b;
	}

	/**
	 * gets the font for a text animation
	 * 
	 * @return Font
	 */
	public Font getFont() {
		return fonAniText;
	}

	/**
	 * sets the font for a text animation
	 * 
	 * @param f
	 *            font
	 */
	public void setFont(Font f) {
		if (f != null)
			fonAniText = f;
	}

	/**
	 * The time needed for an animation
	 * 
	 * @return int
	 */
	public int getTime() {
		return iTime;
	}

	public void setTime(int i) {
		iTime = i;
	}

	/**
	 * sets a new array with objects to animate or an empty array
	 */
	public void setArray(KAniStep[] array) {
		if (array == null)
			arr_aniObjects = new KAniStep[0];
		else
			arr_aniObjects = array.clone();
	}

	/**
	 * exports this KAnimation as XML data
	 * 
	 * @param writer
	 *            writer
	 * @param tabs
	 *            number of TABs
	 */
	public void toXML(PrintWriter writer, int tabs) {
		KConversion.appendTabToPrintWriter(writer, tabs);
		writer.print('<');
		writer.print(XMLELEMENT);
		writer.print(" version=\"");
		writer.print(byVersion);
		writer.print("\" time=\"");
		writer.print(iTime);
		writer.print("\" font=\"");
		writer.print(KConversion.replaceChars(fonAniText.getFamily()));
		writer.print(',');
		writer.print(fonAniText.getSize());
		writer.print(',');
		writer.print(fonAniText.getStyle());
		// Written only when true, while the reader's default for a missing attribute is
		// parseBoolean of null; the two must agree.
		if (bUseTempColorOnlyWhilePlay) {
			writer.print("\" coloronlyforanimation=\"");
			writer.print(bUseTempColorOnlyWhilePlay);
		}
		writer.println("\">");

		// The null check covers the state after dispose. The closing tag is written either way.
		if (arr_aniObjects != null)
			for (int i = 0; i < arr_aniObjects.length; i++)
				arr_aniObjects[i].toXML(writer, tabs + 1);
		KConversion.appendTabToPrintWriter(writer, tabs);
		writer.print("</");
		writer.print(XMLELEMENT);
		writer.println('>');
	}

	void dispose() {
		fonAniText = null;
		// Disposes every step, so steps taken earlier from getStepWithIndex lose their objects.
		// After this call most methods fail on the null array.
		if (arr_aniObjects != null) {
			for (int i = 0; i < arr_aniObjects.length; i++) {
				arr_aniObjects[i].dispose();
				arr_aniObjects[i] = null;
			}
			arr_aniObjects = null;
		}
	}

	private void checkIndex(int i) {
		// The null check makes index access after dispose throw KTableException instead of
		// NullPointerException.
		if (i < 0 || arr_aniObjects == null || i >= arr_aniObjects.length)
			// keine korrekte Arrayposition: <i><b><span
			// style="color: blue;">{0}</span></b></i>
			throw new KTableException(KPropsTable.getProperty("tabExc118", String
					.valueOf(i)));
	}

	/**
	 * inits some values and checks the version
	 * 
	 */
	private void readObject(ObjectInputStream o) throws ClassNotFoundException,
			IOException {
		o.defaultReadObject();
		if (byVersion != ACTUAL_VERSION)
			byVersion = ACTUAL_VERSION;
	}

	/**
	 * @see ICloneSupport#cloneObject()
	 */
	@Override
	public ICloneSupport cloneObject() {
		try {
			KAnimation ka = (KAnimation) super.clone();
			// Deep copy of the steps so the clone's steps can be changed independently. The font
			// is still shared, and this fails after dispose.
			KAniStep[] ka_k = new KAniStep[arr_aniObjects.length];
			for (int i = 0; i < arr_aniObjects.length; i++)
				ka_k[i] = (KAniStep) arr_aniObjects[i].cloneObject();
			ka.arr_aniObjects = ka_k;
			return ka;
		} catch (CloneNotSupportedException e) {
			throw DataFunctions.getFunctions().getInternalError(e);
		}
	}
}
