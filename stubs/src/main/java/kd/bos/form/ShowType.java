// Stand-in for the platform's enum of ways to show a form.
package kd.bos.form;

public enum ShowType {
    Modal, NonModal, MainNewTabPage, InContainer, InCurrentForm, NewWindow, Floating
}
