package de.garrivik.util.components;

import de.garrivik.util.data.DataObject;
import de.garrivik.util.data.KConversion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Die Klasse <code>FilterObject</code> ermöglicht den Vergleich eines
 * Filterwertes mit beliebigen Objekten anhand einer Bedingung. Behandelt werden
 * <code>DataObject, Number, Date, Boolean</code> sowie <code>String</code>.
 */
public final class FilterObject
{

	/** Die Bedingung ist übereinstimmend (.equals()). */
	public static final byte CONDITION_EQUALS = 0;

	/** Die Bedingung ist "less" (iCompare = compareTo() > 0) . */
	public static final byte CONDITION_LESS = 1;

	/** Die Bedingung ist "less or equals" (iCompare = compareTo() >= 0) . */
	public static final byte CONDITION_LESS_EQUALS = 2;

	/** Die Bedingung ist "greater" (iCompare = compareTo() < 0 .). */
	public static final byte CONDITION_GREATER = 3;

	/** Die Bedingung ist "greater or equals" (iCompare = compareTo() <= 0 .). */
	public static final byte CONDITION_GREATER_EQUALS = 4;

	/** Die Bedingung trifft zu, wenn das übergebene Objekt nicht gleich
	 * dem in diesem Objekt gespeicherten ist. */
	public static final byte CONDITION_NOT_EQUALS = 5;

	/** Die Bedingung trifft zu, wenn der String des übergebenen Objektes den
	 * String des gespeicherten Filters enthält. */
	public static final byte CONDITION_CONTAINS = 6;

	/** Die Bedingung beginnt mit - trifft also zu, wenn das im Vergleich
	 * übergebene Objekt mit dem gespeichertem String beginnt, geht nur bei
	 * <code>String</code>s mittels <code>startsWith</code> und bei
	 * <code>DataObject</code>s mittels <code>id.startsWith</code>. */
	public static final byte CONDITION_STARTS_WITH = 7;

	/** Die Bedingung endet mit - trifft also zu, wenn das im Vergleich
	 * übergebene Objekt mit dem gespeichertem String endet, geht nur bei
	 * <code>String</code>s mittels <code>endsWith</code> und bei
	 * <code>DataObject</code>s mittels <code>id.endsWith</code>. */
	public static final byte CONDITION_ENDS_WITH = 8;

	/** Gleichheit mit Platzhaltern: <code>*</code> steht für beliebig viele,
	 * <code>?</code> für genau ein Zeichen. */
	public static final byte CONDITION_EQUALS_WILDCARDS = 9;
	
	/** Der zu vergleichende Wert. */
	private final transient Object objFilter;

	/** Die am Sternchen getrennten Teilstrings des Filters (bei
	 * <code>CONDITION_EQUALS_WILDCARDS</code> mit Platzhaltern, sonst
	 * <code>null</code>); ist der Filter nicht case-sensitive, in
	 * Kleinbuchstaben. */
	private final transient String[] arr_sFilter;

	/** Die Filterbedingung. */
	private final transient byte byCondition;
	
	/** Die Variable zeigt an, ob der Filter case-sensitive ist (<code>true</code>)
	 * oder nicht (<code>false</code>). */
	private final transient boolean bCaseSensitive;
	
	/** Gibt an, ob nicht signifikante Nachkommastellen bei <code>BigDecimal</code>
	 * ignoriert werden sollen. */
	private transient boolean bIgnoreBigDecimalDigits;

	/**
	 * Setzt die Bedingung <code>byCondition</code> (also z.B.
	 * <code>CONDITION_GREATER</code>) für den Vergleich mit dem Filterwert
	 * <code>filter</code>.<br>
	 * Wenn <code>bCaseSensitive</code> <code>false</code> ist, werden Strings
	 * und <code>DataObject</code>s auf Kleinbuchstaben umgerechnet.
	 * 
	 * @param byCondition Die Bedingung, die gelten soll
	 * @param filter Der Filterwert, kann <code>null</code> sein
	 * @param bCaseSensitive Ist <code>true</code>, wenn der Vergleich
	 * case-sensitive sein soll, sonst <code>false</code>.
	 */
	public FilterObject(final byte byCondition, final Object filter,
			final boolean bCaseSensitive)
	{

		// bIgnoreBigDecimalDigits starts false and is not a constructor argument. It is changed
		// only through its setter and affects all later checks.
		this.bCaseSensitive = bCaseSensitive;
		this.byCondition = byCondition;
		Object objFilterNew = filter;
		
		// Die Umrechnung in Kleinbuchstaben geschieht hier einmalig, statt bei
		// jedem Vergleich:
		if (!this.bCaseSensitive) {
			
			// Only String and DataObject filters are lowercased. Numbers, dates and booleans are
			// kept as they are.
			if ((objFilterNew instanceof String)) {
				// Wandelt den String selbst in Kleinbuchstaben...
				objFilterNew = ((String) objFilterNew).toLowerCase(KConversion.getLocale());
			} else if ((objFilterNew instanceof DataObject)) {
				// Wandelt den Text und die ID des DataObject in Kleinbuchstaben...
				objFilterNew = new DataObject(
						((DataObject) objFilterNew).getText().toLowerCase(
								KConversion.getLocale()),
						((DataObject) objFilterNew).getID().toLowerCase(
								KConversion.getLocale()));
			}
		}
		this.objFilter = objFilterNew;
		
		// The parts are cut from the original filter and lowercased token by token, so they match
		// the case of objFilter.
		if (this.byCondition == CONDITION_EQUALS_WILDCARDS) {
			// Jetzt den String auf die Teile zerschneiden:
			final String sFilter = KConversion.valueOf(filter);
			// Passing this check guarantees sFilter is not empty, so charAt(0) below cannot fail.
			if (sFilter.indexOf('*') > -1 || sFilter.indexOf('?') > -1) {
				// Beginnt der Filter mit einem Sternchen, wird ein leerer
				// erster Teil vorangestellt:
				final StringTokenizer stk = new StringTokenizer(sFilter, "*");
				final int iInsertFirstStar = (sFilter.charAt(0) == '*') ? 1 : 0;
				this.arr_sFilter = new String[stk.countTokens() + iInsertFirstStar];
				if (iInsertFirstStar == 1) {
					this.arr_sFilter[0] = "";
				}
				int iCounter = iInsertFirstStar;
				while (stk.hasMoreTokens()) {
					this.arr_sFilter[iCounter] = (this.bCaseSensitive)
							? stk.nextToken()
							: stk.nextToken().toLowerCase(KConversion.getLocale());
					iCounter++;
				}
			} else {
				// Without '*' or '?' there are no parts, and equalsWithWildCards compares the
				// whole strings.
				this.arr_sFilter = null;
			}
		} else {
			this.arr_sFilter = null;
		}
	}

	/**
	 * Prüft die in dieser Klasse gespeicherte Bedingung zwischen dem Filter und
	 * dem im Parameter angegebenen Wert.
	 * 
	 * <p>Ist der Filter <code>null</code>, wird bei
	 * <code>CONDITION_EQUALS</code> <code>true</code> zurückgegeben, wenn das
	 * Objekt <code>null</code> oder sein String leer ist, bei allen anderen
	 * Bedingungen, wenn das Objekt nicht <code>null</code> ist.<br>
	 * Ist der Filter nicht <code>null</code>, wird für ein
	 * <code>null</code>-Objekt <code>false</code> zurückgegeben, sonst das
	 * Ergebnis der Bedingung.
	 * 
	 * @param objCompare Das zu vergleichende Objekt.
	 * @return <code>true</code>, wenn die Bedingung erfüllt ist.
	 */
	public boolean checkObject(final Object objCompare) {

		boolean bEquals;

		// With a null filter, EQUALS matches null or an empty string. Every other condition
		// matches any non-null value.
		if (this.objFilter == null) {
			if (byCondition == CONDITION_EQUALS) {
				bEquals = objCompare == null || KConversion.isEmptyString(objCompare.toString());
			} else {
				// Objekt ist automatisch immer größer als NULL
				bEquals = objCompare != null;
			}
		} else {
			// Der Filter ist vorhanden
			if (objCompare == null) {
				bEquals = false;
			} else {
				Object objCompareValue = objCompare;

				// A DataObject is matched against a String filter through its string form.
				if (objCompareValue instanceof DataObject && objFilter instanceof String) {
					// Ein DataObject wird mit einem String-Filter über seinen
					// String verglichen:
					objCompareValue = objCompareValue.toString();
				}

				// Nachkommastellen auf die des Filters runden:
				if (objCompareValue instanceof BigDecimal && this.bIgnoreBigDecimalDigits) {
					// The value is rounded to the filter's scale. Example: filter 1.5 and value
					// 1.46 become equal as 1.5. A filter that is not a BigDecimal rounds to scale
					// 0, so 2.5 becomes 3.
					final int iScale;
					if (objFilter instanceof BigDecimal) {
						iScale = ((BigDecimal) objFilter).scale();
					} else {
						iScale = 0;
					}
					objCompareValue = ((BigDecimal) objCompareValue).setScale(iScale,
							RoundingMode.HALF_UP);
				}

				// In case-sensitive mode, only types not named below become strings. Numbers,
				// dates and booleans keep their type for compare.
				if (this.bCaseSensitive) {
					if (objCompareValue instanceof DataObject) {
						// DataObject vergleichen diese Attribute selbst...
					} else if (objCompareValue instanceof Number) {
						// Nichts weiter zu tun, wir liefern später den direkten
						// Vergleich der Zahlen...
					} else if (objCompareValue instanceof Date) {
						// Nichts weiter zu tun (Date kann automatisch
						// verglichen werden).
					} else if (objCompareValue instanceof Boolean) {
						// Nichts weiter zu tun, Wahrheitswerte werden direkt
						// verglichen.
					} else {
						// Das Objekt wird als String verglichen.
						objCompareValue = KConversion.valueOf(objCompareValue);
					}
				} else {
					// Wir schalten alles auf Kleinbuchstaben:
					Object objCompareLowerCase;
					// In case-insensitive mode every value except a DataObject becomes a lowercase
					// string. It can then only be ordered against a String filter.
					if ((objCompareValue instanceof String)) {
						objCompareLowerCase = ((String) objCompareValue).toLowerCase(
								KConversion.getLocale());
					} else if ((objCompareValue instanceof DataObject)) {
						// Text und ID des DataObjects in Kleinbuchstaben:
						objCompareLowerCase = new DataObject(
								((DataObject) objCompareValue).getText().toLowerCase(
										KConversion.getLocale()),
								((DataObject) objCompareValue).getID().toLowerCase(
										KConversion.getLocale()));
					} else {
						objCompareLowerCase = KConversion.valueOf(objCompareValue).toLowerCase(
								KConversion.getLocale());
					}
					objCompareValue = objCompareLowerCase;
				}
				switch (this.byCondition) {

				case CONDITION_EQUALS:
					// compareTo ignores scale, so 1.0 equals 1.00. This branch requires the filter
					// to be a BigDecimal.
					if (objCompareValue instanceof BigDecimal && this.objFilter instanceof BigDecimal) {
						bEquals = ((BigDecimal) objCompareValue).compareTo((BigDecimal) this.objFilter) == 0;
					} else {
						bEquals = objCompareValue.equals(this.objFilter);
					}
				break;

				// The filter is the receiver, so a positive result means the value is smaller.
				// Example: filter 10 and value 5 gives true.
				case CONDITION_LESS:
					if (this.compare(this.objFilter, objCompareValue) > 0) {
						bEquals = true;
					} else {
						bEquals = false;
					}
				break;

				case CONDITION_LESS_EQUALS:
					if (this.compare(this.objFilter, objCompareValue) >= 0) {
						bEquals = true;
					} else {
						bEquals = false;
					}
				break;

				// Example: filter 10 and value 12 gives compare < 0, so true.
				case CONDITION_GREATER:
					if (this.compare(this.objFilter, objCompareValue) < 0) {
						bEquals = true;
					} else {
						bEquals = false;
					}
				break;

				case CONDITION_GREATER_EQUALS:
					if (this.compare(this.objFilter, objCompareValue) <= 0) {
						bEquals = true;
					} else {
						bEquals = false;
					}
				break;

				case CONDITION_NOT_EQUALS:
					if (objCompareValue instanceof BigDecimal && this.objFilter instanceof BigDecimal) {
						bEquals = ((BigDecimal) objCompareValue).compareTo((BigDecimal) this.objFilter) != 0;
					} else {
						bEquals = !objCompareValue.equals(this.objFilter);
					}
				break;

				// CONTAINS always works on the string forms of both, whatever their types.
				case CONDITION_CONTAINS:
					bEquals = KConversion.valueOf(objCompareValue).indexOf(
							KConversion.valueOf(this.objFilter)) != -1;
				break;

				// For DataObjects only the IDs are compared. Mixed or other types always pass.
				case CONDITION_STARTS_WITH:
					if (objCompareValue instanceof DataObject && this.objFilter instanceof DataObject) {
						bEquals = ((DataObject)objCompareValue).getID().startsWith(
								((DataObject)this.objFilter).getID());
					} else if (objCompareValue instanceof String && this.objFilter instanceof String) {
						bEquals = ((String)objCompareValue).startsWith((String)this.objFilter);
					} else {
						// Alle anderen Typen ignorieren wir...
						bEquals = true;
					}
				break;

				case CONDITION_ENDS_WITH:
					if (objCompareValue instanceof DataObject && this.objFilter instanceof DataObject) {
						bEquals = ((DataObject)objCompareValue).getID().endsWith(
								((DataObject)this.objFilter).getID());
					} else if (objCompareValue instanceof String && this.objFilter instanceof String) {
						bEquals = ((String)objCompareValue).endsWith((String)this.objFilter);
					} else {
						// Alle anderen Typen ignorieren wir...
						bEquals = true;
					}
				break;

				case CONDITION_EQUALS_WILDCARDS:
					bEquals = equalsWithWildCards(objCompareValue.toString(),
							this.objFilter.toString());
				break;

				// An unknown condition lets every value pass.
				default:
					bEquals = true;
				break;
				}
			}
		}
		return bEquals;
	}

	/** Gibt die Vergleichsbedingung, die dieses Objekt verkörpert, zurück. */
	public byte getCondition() {
		return this.byCondition;
	}

	/** Gibt das Objekt, mit dem dieses Objekt verglichen wird, zurück. */
	public Object getFilterObject() {
		return this.objFilter;
	}

	/** Liefert den Wert, ob case-sensitive (<code>true</code>) gewählt wird oder
	 * nicht (<code>false</code>). */
	public boolean isCaseSensitive() {
		return this.bCaseSensitive;
	}

	/**
	 * Vergleicht zwei Objekte über <code>compareTo()</code>, wenn
	 * <code>objCompare</code> <code>Comparable</code> ist und seine Klasse der
	 * von <code>obj</code> zuweisbar ist, oder wenn beide
	 * <code>DataObject</code>s sind.
	 * 
	 * @param obj Das Filterobjekt
	 * @param objCompare Das zu vergleichende Objekt
	 * @return Das Resultat des Vergleiches oder <code>0</code>, wenn die
	 * Objekte nicht vergleichbar sind.
	 */
	private int compare(final Object obj, final Object objCompare) {
		// The value's class must equal or extend the filter's class. Incomparable pairs give 0, so
		// LESS and GREATER fail while the "or equals" conditions pass.
		final int intCompare;
		if (objCompare instanceof Comparable
				&& obj.getClass().isAssignableFrom(objCompare.getClass())) {
			intCompare = ((Comparable) obj).compareTo(objCompare);
		} else if (obj instanceof DataObject && objCompare instanceof DataObject) {
			intCompare = ((DataObject) obj).compareTo(objCompare);
		} else {
			intCompare = 0;
		}
		return intCompare;
	}

	/**
	 * Prüft, ob der String zum Filter mit Platzhaltern passt: Der erste Teil
	 * muss am Anfang stehen, alle weiteren Teile müssen in der Reihenfolge
	 * danach vorkommen. Ohne Platzhalter wird auf Gleichheit geprüft.
	 * 
	 * @param sCompare Der String, der geprüft werden soll.
	 * @param sFilter Der Filter-String.
	 * @return <code>true</code>, wenn der String <code>sCompare</code> zum
	 * Filter passt.
	 */
	private boolean equalsWithWildCards(final String sCompare, final String sFilter) {
		
		boolean bEquals;
		
		// sFilter is only used when there are no wildcard parts.
		if (this.arr_sFilter != null) {
			// Der erste Teil muss am Anfang passen:
			String sRemain          = this.checkSubstring(((this.bCaseSensitive)
			                          ? sCompare
			                          : sCompare.toLowerCase(KConversion.getLocale())),
			                          this.arr_sFilter[0], true);
			// The first part must match at the very start. An empty first part, from a leading
			// star, always matches.
			bEquals                 = sRemain != null;
			// Die weiteren Teile werden nur geprüft, wenn der erste passt:
			final int iUntil        = (bEquals) ? this.arr_sFilter.length : 0;
			int iSubStringFilterNo  = 1;
			while (iSubStringFilterNo < iUntil) {
				final String sNewRemain = this.checkSubstring(sRemain,
								this.arr_sFilter[iSubStringFilterNo], false);
				if (sNewRemain == null) {
					// Jumping past iUntil ends the loop at the first part that is not found.
					iSubStringFilterNo = iUntil + 1;
					bEquals = false;
				} else {
					sRemain = sNewRemain;
					iSubStringFilterNo++;
				}
			}
		} else {
			// Das ist ein normaler Vergleich ohne Platzhalter:
			bEquals = sCompare.equals(sFilter);
		}
		
		return bEquals;
	}
	
	/**
	 * Überprüft, ob der String <code>sCompare</code> den String
	 * <code>sFilterPart</code> enthält, wobei <code>?</code> für genau ein
	 * Zeichen steht.
	 * 
	 * @param sCompare Der String, in dem gesucht wird
	 * @param sFilterPart Der gesuchte Teil
	 * @param bFirstOnly <code>true</code>, wenn der Teil am Anfang stehen muss
	 * @return <code>null</code>, wenn der String <code>sCompare</code> nicht
	 * zum String <code>sFilterPart</code> passt, sonst den Reststring nach dem
	 * gefundenen Teil
	 */
	private String checkSubstring(final String sCompare,
			final String sFilterPart, final boolean bFirstOnly)
	{
		String sRestString = null;

		if (sFilterPart.indexOf('?') != -1) {
			// Wir zählen die Teilstrings zwischen den Fragezeichen...
			int iQuestionCount = 1;
			// The count ends as the number of '?' plus one, which is the number of pieces between
			// them. Example: "a?c" gives the pieces "a" and "c".
			int iQuestionPos = sFilterPart.indexOf('?');
			do {
				iQuestionPos = sFilterPart.indexOf('?',
						iQuestionPos+1);
				iQuestionCount++;
			} while (iQuestionPos != -1);
			// ...und speichern sie im Array:
			final String[] arr_subStartWithQuestions = new String[iQuestionCount];
			String sRemainPart = sFilterPart;
			for (int i = 0; i < iQuestionCount-1; i++) {
				arr_subStartWithQuestions[i] = sRemainPart.substring(0,
						sRemainPart.indexOf('?'));
				sRemainPart = sRemainPart.substring(sRemainPart.indexOf('?') + 1);
			}
			arr_subStartWithQuestions[iQuestionCount-1] = sRemainPart;

			// Bei bFirstOnly wird nur am Anfang des Strings geprüft, sonst an
			// jedem Vorkommen des ersten Teils:
			int iFoundHereAt = (bFirstOnly) ? 0 : sCompare.indexOf(arr_subStartWithQuestions[0]);
			
			// Wir brechen ab, wenn wir gepasst haben oder kein
			// weiteres Passen möglich ist...
			boolean bFound = false;
			while (iFoundHereAt != -1) {
				int iPosInQuestions = 0;
				String sNext        = sCompare.substring(iFoundHereAt);
				while (iPosInQuestions <= iQuestionCount-1
						&& sNext.startsWith(arr_subStartWithQuestions[iPosInQuestions]))
				{
					final String sPart = sNext.substring(
							arr_subStartWithQuestions[iPosInQuestions].length());
					if (iPosInQuestions == iQuestionCount-1) {
						// Alle Teile haben gepasst:
						bFound = true;
						// Each '?' consumes exactly one character, so the match is as long as the
						// part. Example: "a?c" in "xabcz" matches at 1 and leaves "z".
						sRestString = sCompare.substring(iFoundHereAt + sFilterPart.length());
						break;
					} else if (sPart.length() < 1) {
						// Kein Zeichen mehr für das Fragezeichen übrig:
						bFound = true;
						sRestString = null;
						break;
					} else {
						// Ein Zeichen für das Fragezeichen überspringen:
						sNext = sPart.substring(1);
						iPosInQuestions++;
					}
				}
				if (bFound) {
					iFoundHereAt = -1;
				} else {
					// Ansonsten setzen wir den nächsten neuen Startpunkt:
					iFoundHereAt = (bFirstOnly) ? -1
							: sCompare.indexOf(arr_subStartWithQuestions[0], iFoundHereAt+1);
				}
			}
		} else {
			// Without '?', the rest is taken after the first occurrence. Example: "b" in "abcb"
			// leaves "cb".
			if (bFirstOnly && sCompare.startsWith(sFilterPart)) {
				sRestString = sCompare.substring(sFilterPart.length());
            } else if (!bFirstOnly && sCompare.indexOf(sFilterPart) != -1) {
				sRestString = sCompare.substring(sCompare.indexOf(sFilterPart)
						+ sFilterPart.length());
			}
		}
		return sRestString;
	}

	public boolean isIgnoreBigDecimalDigits() {
		return this.bIgnoreBigDecimalDigits;
	}

	public void setIgnoreBigDecimalDigits(boolean ignoreBigDecimalDigits) {
		this.bIgnoreBigDecimalDigits = ignoreBigDecimalDigits;
	}

}
