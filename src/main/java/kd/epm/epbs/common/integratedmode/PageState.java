/*
 * Two page states, editing and preview, with no serialized code mapping.
 */
package kd.epm.epbs.common.integratedmode;

public enum PageState {

	Editing,
	Preview;
}
