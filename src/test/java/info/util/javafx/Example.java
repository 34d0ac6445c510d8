/*
 * Demo window that puts one button per FXUtil dialog into a vertical box and writes each dialog's
 * outcome into the shared result label. start links this instance to the primary stage through
 * FXUtil.associate and only then reads the stage field. The two @FXML handlers react to that stage
 * being shown and asked to close.
 */
package info.util.javafx;

import java.io.File;

import javafx.application.Application;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class Example extends Application {
	
	/**
	 * Classpath resource path with a leading slash, given to the form, alert, confirm, prompt and
	 * quit dialogs but not to the file choosers.
	 */
	private static final String ICON = "/icon.png";
	
	@FXML
	private Stage stage;
	
	/**
	 * Every button writes here, so the label only shows the outcome of the most recent dialog.
	 */
	private Label result = new Label();
	
	public static void main(String[] args) {
		launch(args);
	}
	
	@Override
	public void start(Stage primaryStage) {
		// The stage field is read right below, so this association must come first or the title
		// and scene calls would hit a null field.
		FXUtil.associate(this, primaryStage);
		stage.setTitle("info.util.javafx example");
		stage.setScene(new Scene(new VBox(10,
				button("Form", this::showForm),
				button("Alert", () -> {
					FXUtil.showAlertDialog(AlertType.INFORMATION, "Alert", "Something happened.", ICON);
					// Runs only once showAlertDialog has returned.
					result.setText("Alert closed");
				}),
				button("Confirm", () -> result.setText("Confirmed: " + FXUtil.showConfirmDialog("Confirm", "Go on?", ICON))),
				button("Prompt", () -> result.setText("Prompt: " + FXUtil.showPromptDialog("Prompt", "Your name?", ICON, "Ann"))),
				button("Open", () -> showChosen(FXUtil.showOpenDialog(stage, "Open a text file", "Text files", "*.txt"))),
				button("Save", () -> showChosen(FXUtil.showSaveDialog(stage, "Save a text file", "Text files", "*.txt"))),
				result), 300, 300));
		stage.show();
	}
	
	private Button button(String text, Runnable job) {
		Button button = new Button(text);
		// The ActionEvent is dropped, so jobs can be plain lambdas or method references.
		button.setOnAction(event -> job.run());
		return button;
	}
	
	private void showForm() {
		TextField name = new TextField(), city = new TextField();
		CustomDialog dialog = new CustomDialog("Form", ICON);
		dialog.addControl("Name", name);
		dialog.addControl("City", city);
		// The fields are read only after showAndWait returns true, which the tests tie to OK;
		// false produces the cancel text.
		result.setText(dialog.showAndWait() ? "Form: " + name.getText() + ", " + city.getText() : "Form cancelled");
	}
	
	private void showChosen(File file) {
		// A null file is reported as no choice.
		result.setText(file == null ? "No file chosen" : "Chosen: " + file.getPath());
	}
	
	@FXML
	private void onWindowShown() {
		result.setText("Window shown");
	}
	
	@FXML
	private boolean onWindowCloseRequest() {
		// Returning false keeps the window open, as the associate test checks with a controller
		// that refuses the first close request.
		return FXUtil.showConfirmDialog("Quit", "Close the example?", ICON);
	}

}
