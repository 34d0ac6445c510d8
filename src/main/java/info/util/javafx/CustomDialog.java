/*
 * Builds a dialog with OK and Cancel buttons whose content is a two-column grid of labelled
 * controls, added one row at a time. After adding the controls, the caller shows the dialog and
 * gets true only when OK was chosen.
 */
package info.util.javafx;

import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Control;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class CustomDialog {
	
	private Dialog<ButtonType> dialog;
	private GridPane grid;
	
	/**
	 * Index of the next free grid row. Each addControl call fills row count and then advances it,
	 * so the first control lands in row 0, the second in row 1, and so on.
	 */
	private int count = 0;
	
	public CustomDialog(String title) {
		this(title, null);
	}
	
	public CustomDialog(String title, String iconResource) {
		dialog = new Dialog<>();
		dialog.setTitle(title);
		
		if (iconResource != null) {
			// The icon is added to the dialog pane's own window, cast to Stage, before the dialog
			// is shown.
			Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
			stage.getIcons().add(new Image(iconResource));
		}	
		
		grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		
		dialog.getDialogPane().setContent(grid);
		dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
	}
	
	public void addControl(String label, Control control) {
		grid.add(new Label(label), 0, count);
		grid.add(control, 1, count);
		count++;
	}
	
	public boolean showAndWait() {
		Optional<ButtonType> result = dialog.showAndWait();
		// Cancel, or closing the window with no button chosen, returns false.
		if (result.isPresent() && result.get() == ButtonType.OK) {
			return true;
		}
		
		return false;
	}

}
