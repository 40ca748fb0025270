package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Properties;

/**
 * animation or animationstep for a ktable
 * 
 *
 */
public final class KAniStep implements ICloneSupport, Serializable {

	/**
	 * Element name shared by getDTD, toXML and KAnimation's DTD, which nests this element inside
	 * its own; renaming it changes all three.
	 */
	public final static String XMLELEMENT = "AnimationStep";

	/**
	 * Transition kinds stored in iType. Neither constructor nor setType checks the value against
	 * this list.
	 */
	public final static int MAKE_VISIBLE_SIMPLE = 0;
	public final static int MAKE_VISIBLE_FROM_TOP = 1;
	public final static int MAKE_VISIBLE_FROM_LEFT = 2;
	public final static int MAKE_VISIBLE_FROM_BOTTOM = 3;
	public final static int MAKE_VISIBLE_FROM_RIGHT = 4;
	public final static int MOVE_IN_FROM_TOP = 5;
	public final static int MOVE_IN_FROM_LEFT = 6;
	public final static int MOVE_IN_FROM_BOTTOM = 7;
	public final static int MOVE_IN_FROM_RIGHT = 8;
	public final static int EXTENDS_FROM_TOP = 9;
	public final static int EXTENDS_FROM_LEFT = 10;
	public final static int EXTENDS_FROM_BOTTOM = 11;
	public final static int EXTENDS_FROM_RIGHT = 12;
	public final static int EXTENDS_HORIZONTAL_FROM_MIDDLE = 13;
	public final static int EXTENDS_VERTICAL_FROM_MIDDLE = 14;
	public final static int TOP_LEFT_MIX = 99;

	/**
	 * Fixed so serialized instances stay readable when the class changes; byVersion carries the
	 * format version separately.
	 */
	private final static long serialVersionUID = -2355770217693350718L;
	private final static byte ACTUAL_VERSION = 0;
	private byte byVersion = ACTUAL_VERSION;

	public final static String getDTD() {
		// The position list (1..6) here must match the clamp in the Properties constructor and the
		// range accepted by setPosition.
		return "<!ELEMENT " + XMLELEMENT + " (#PCDATA)>" + KConversion.LINESEPARATOR + "<!ATTLIST "
				+ XMLELEMENT + " version (" + ACTUAL_VERSION
				+ ") #REQUIRED object CDATA #REQUIRED type CDATA #REQUIRED duration CDATA #REQUIRED position (1|2|3|4|5|6) #REQUIRED color CDATA #IMPLIED connected (true|false) #IMPLIED>";
	}

	private int iType, iDuration;

	private boolean bConnected;

	private byte byPosition;

	private Color colAniStep;

	private Object objAnimation;

	/**
	 * create from xml data
	 * 
	 * Properties must have this tags:
	 * 
	 * "type","duration","position","connected","color"
	 */
	public KAniStep(Object objAnimation, Properties p) throws InstantiationException {
		// Duration is clamped to 0 here and again in the main constructor, so a negative value in
		// the data becomes 0.
		this(objAnimation,
				KConversion.parseInt(p.getProperty("type")),
				KConversion.parseBoolean(p.getProperty("connected")),
				Math.max(0, KConversion.parseInt(p.getProperty("duration"))),
				KPropsTable.parseColor(p.getProperty("color")));
		// Set after this(...) because the main constructor always sets position 1. Out-of-range
		// values are clamped into 1..6, e.g. 9 becomes 6 and 0 becomes 1, even for non-text
		// objects.
		byPosition = (byte) Math.max(1, Math.min(6, KConversion.parseInt(p.getProperty("position"))));
	}

	/**
	 * create new KAniStep with this data
	 * 
	 * @param obj
	 *            object where the animation should take place
	 * @param iType
	 *            type of the transition animation, see by <b>KAniStep.MAKE_VISIBLE*</b>
	 *            <b>KAniStep.MOVE_IN_*</b> <b>KAniStep.EXTENDS_*</b>
	 * @param bConnected
	 *            animation should begin not until the previous is over
	 * @param iDuration
	 *            time for the animation
	 * @param col
	 *            color, may be null
	 * @throws InstantiationException
	 *             if the obj object is invalid
	 * @see KCell
	 * @see K1Fix
	 * @see KCom
	 * @see KCombo
	 * @see String
	 */
	public KAniStep(Object obj, int iType, boolean bConnected, int iDuration, Color col)
			throws InstantiationException {
		// Rejecting null here is what lets toXML and hashCode use objAnimation without a null
		// check, until dispose clears it.
		if (obj == null)
			// parameter obj ist null
			throw new InstantiationException(KPropsTable.getProperty("tabExc017"));
		// KCell is not in this list, so a step for a KCell passes only if KCell is a subtype of
		// one of these; toXML still has a branch for it.
		if (!(obj instanceof K1Fix) && !(obj instanceof KCombo) && !(obj instanceof KCom)
				&& !(obj instanceof String) && !(obj instanceof KHeader))
			// es kann keine Animation für das Objekt <i><b><span
			// style="color: blue;">{0}</span></b></i> erzeugt werden
			throw new InstantiationException(KPropsTable.getProperty("tabExc019", String.valueOf(obj)));
		this.bConnected = bConnected;
		// Default position for every object type. Only String steps can change it later through
		// setPosition.
		byPosition = 1;
		this.iType = iType;
		colAniStep = col;
		this.iDuration = Math.max(0, iDuration);
		objAnimation = obj;
	}

	public Color getColor() {
		return colAniStep;
	}

	/**
	 * setze eine Farbe für diese Animation, nur während die Animation läuft
	 * 
	 * bei null wird die Standardfarbe, wie die des Objektes, verwendet
	 * 
	 * @param col
	 */
	public void setColor(Color col) {
		colAniStep = col;
	}

	/**
	 * steht eine Verbindung mit der vorherigen Animation, wenn z.B. zuerst ein Wort und
	 * dann ein Wortteil farbig wird. Durch eine Verbindung, wird die Malanimation des Wortteils
	 * später gestartet, als die Animation, die vor dem Wortteil kommt, beendet wird.
	 * 
	 * sind beide nicht miteinander verbunden werden die Animationen gleichzeitig gestartet.
	 * 
	 * z.B. das Wort wird sofort gleichzeitig mit dem Wortzusammenbau gemalt und der Wortteil
	 * wird erst grün, nachdem das ganze Wort fertig ist.
	 * 
	 * @return true wenn verbunden
	 */
	public boolean isConnected() {
		return bConnected;
	}

	/**
	 * @param b
	 *            setze verbindung
	 */
	public void setConnected(boolean b) {
		bConnected = b;
	}

	/**
	 * @return Objekt der Animation
	 */
	public Object getObject() {
		return objAnimation;
	}

	/**
	 * Für Text Steps: (Animation Steps)
	 * 
	 * 
	 * setze eine Position nur für Animation Steps des Types Text
	 * 
	 * setzt man für einen Text in der Animation 2 verschiedene Farben ein, so wird für den
	 * oberen Schritt für den selben Text diese Position angelegt.
	 * 
	 * Positionen: 1, 2, 3, 4, 5, 6
	 * 
	 * @return byte
	 */
	public byte getPosition() {
		return byPosition;
	}

	/**
	 * @param i
	 *            setze eine Position nur für Animation Steps des Types Text
	 * @see #getPosition
	 */
	public void setPosition(byte i) {
		// Ignored for non-String objects and for values outside 1..6, so a rejected call leaves
		// the old position unchanged.
		if (objAnimation instanceof String && (i > 0 && i < 7))
			byPosition = i;
	}

	/**
	 * @return int liefert die Art der Animation für das Object zurück
	 * 
	 * @see KAniStep#MAKE_VISIBLE_FROM_BOTTOM
	 * @see KAniStep#MAKE_VISIBLE_FROM_LEFT
	 * @see KAniStep#MAKE_VISIBLE_FROM_RIGHT
	 * @see KAniStep#MAKE_VISIBLE_FROM_TOP
	 * @see KAniStep#MOVE_IN_FROM_BOTTOM
	 * @see KAniStep#MOVE_IN_FROM_LEFT
	 * @see KAniStep#MOVE_IN_FROM_RIGHT
	 * @see KAniStep#MOVE_IN_FROM_TOP
	 * @see KAniStep#EXTENDS_FROM_BOTTOM
	 * @see KAniStep#EXTENDS_FROM_LEFT
	 * @see KAniStep#EXTENDS_FROM_RIGHT
	 * @see KAniStep#EXTENDS_FROM_TOP
	 */
	public int getType() {
		return iType;
	}

	/**
	 * @param i
	 *            setze einen neuen Typ
	 * @see #getType()
	 */
	public void setType(int i) {
		iType = i;
	}

	/**
	 * Animationsdauer dieses Steps
	 * 
	 * Die Dauer, der Animation des Objektes
	 * 
	 * @return int
	 */
	public int getDuration() {
		return iDuration;
	}

	/**
	 * @param i
	 *            setze eine Animationsdauer
	 */
	public void setDuration(int i) {
		// Negative durations are ignored rather than clamped, so the field keeps its previous
		// value.
		if (i >= 0)
			iDuration = i;
	}

	/**
	 * Copies every field from sync, including the animated object, so this step afterwards equals
	 * sync. A null sync leaves this step unchanged.
	 */
	public void setBack(KAniStep sync) {
		if (sync != null) {
			bConnected = sync.bConnected;
			byPosition = sync.byPosition;
			colAniStep = sync.colAniStep;
			iDuration = sync.iDuration;
			iType = sync.iType;
			objAnimation = sync.objAnimation;
		}
	}

	/**
	 * exports this KAniStep as XML data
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
		writer.print("\" object=\"");
		// The order matters: a KCom or K1Fix that is also a KCell takes its own branch first.
		// Strings fall through to toString, whose text is written with XML escaping.
		if (objAnimation instanceof KCom)
			writer.print(((KCom) objAnimation).getXMLString());
		else if (objAnimation instanceof K1Fix)
			writer.print(((K1Fix) objAnimation).getXMLString());
		else if (objAnimation instanceof KHeader)
			writer.print("header");
		else if (objAnimation instanceof KCell) {
			writer.print("KCell:");
			writer.print(((KCell) objAnimation).getRow());
			writer.print(',');
			writer.print(((KCell) objAnimation).getColumn());
		} else if (objAnimation instanceof KCombo) {
			writer.print("KCombo:");
			writer.print(((KCombo) objAnimation).getOwner().getRow());
			writer.print(',');
			writer.print(((KCombo) objAnimation).getOwner().getColumn());
		} else
			writer.print(KConversion.replaceChars(objAnimation.toString()));
		writer.print("\" type=\"");
		writer.print(iType);
		writer.print("\" duration=\"");
		writer.print(iDuration);
		writer.print("\" position=\"");
		writer.print(byPosition);
		// Color and connected are written only when set or true. This matches the #IMPLIED
		// attributes, and a reader must treat a missing attribute as null or false.
		if (colAniStep != null) {
			writer.print("\" color=\"");
			writer.print(KConversion.getHTMLColor(colAniStep.getRGB()));
		}
		if (bConnected) {
			writer.print("\" connected=\"");
			writer.print(bConnected);
		}
		writer.println("\"/>");
	}

	/**
	 * Package-private, used by KAnimation when it removes steps. After this call toXML, hashCode
	 * and equals no longer see the object.
	 */
	void dispose() {
		colAniStep = null;
		objAnimation = null;
	}

	void setObject(Object o) {
		// Null is ignored, so the required non-null object can only be replaced by another one.
		if (o != null) // bei null wird das alte Object verwendet
			objAnimation = o;
	}

	/**
	 * inits some values and checks the version
	 * 
	 */
	private void readObject(ObjectInputStream o) throws ClassNotFoundException, IOException {
		o.defaultReadObject();
		// Older stream versions are only relabelled; no field is converted.
		if (byVersion != ACTUAL_VERSION) {
			byVersion = ACTUAL_VERSION;
		}
	}

	/**
	 * @see ICloneSupport#cloneObject()
	 */
	@Override
	public ICloneSupport cloneObject() {
		try {
			// Shallow copy: the clone shares the same Color and animated object.
			return (KAniStep) super.clone();
		} catch (CloneNotSupportedException e) {
			throw DataFunctions.getFunctions().getInternalError(e);
		}
	}

	/**
	 * ob zwei verschiedene KAniSteps auf das selbe Objekt zeigen, wird verglichen
	 * <ul>
	 * <li>ein KAniStep gegen ein anderes Objekt <b>false</b></li>
	 * <li>sonst <b>objAnimation==((KAniStep) other).objAnimation</b></li>
	 * </ul>
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Identity comparison of the animated objects, not equality: two steps for equal but
		// distinct Strings are different steps. Type, duration and color play no part.
		if (other instanceof KAniStep)
			return (((KAniStep) other).objAnimation == objAnimation);
		return false;
	}

	/**
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the object's own hashCode while equals uses identity. This stays consistent because
		// objects that are identical also have equal hash codes.
		return (objAnimation == null) ? 0 : objAnimation.hashCode();
	}
}
