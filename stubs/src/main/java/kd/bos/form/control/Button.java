// Stand-in for the platform's button control.
package kd.bos.form.control;

public class Button extends Control {
}
