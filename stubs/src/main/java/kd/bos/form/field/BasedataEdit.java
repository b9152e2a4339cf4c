// Stand-in for the platform's basedata (F7) field editor.
package kd.bos.form.field;

public class BasedataEdit extends FieldEdit {
}
