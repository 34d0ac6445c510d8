/*
 * Static JavaFX helpers. The first binds a controller to its Stage by reflection. The others show
 * alert, confirmation and text prompt dialogs through one shared showDialog routine, and open or
 * save file choosers. Both file helpers reuse one static FileChooser, so any setting a call does
 * not overwrite carries over to the next call.
 */
package info.util.javafx;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TextInputDialog;
import javafx.scene.image.Image;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class FXUtil {
	
	/**
	 * Shared by both file helpers. A null title leaves the title set by an earlier call in place.
	 */
	private static FileChooser fileChooser = new FileChooser();
	
	public static void associate(Object controller, Stage stage) {
		
		try {
			Field stageField = controller.getClass().getDeclaredField("stage");
			if (stageField.isAnnotationPresent(FXML.class)){
				stageField.setAccessible(true);
				stageField.set(controller, stage);
			}
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) { }

		try {
			Method shownMethod = controller.getClass().getDeclaredMethod("onWindowShown");
			if (shownMethod.isAnnotationPresent(FXML.class)){			
				// Replaces any onShown handler already set on the stage.
				stage.setOnShown(event -> {
					if (event.getEventType().equals(WindowEvent.WINDOW_SHOWN)) {
						try {
							shownMethod.setAccessible(true);
							shownMethod.invoke(controller);
						} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) { }
					}				
				});
			}
		} catch (NoSuchMethodException | SecurityException ex) { }
		
		try {
			Method closeMethod = controller.getClass().getDeclaredMethod("onWindowCloseRequest");
			// Only a primitive boolean return qualifies; a method returning Boolean is ignored.
			if (closeMethod.getReturnType() == Boolean.TYPE) {
				if (closeMethod.isAnnotationPresent(FXML.class)){
					stage.setOnCloseRequest(event -> {
						if (event.getEventType().equals(WindowEvent.WINDOW_CLOSE_REQUEST)) {
							try {
								closeMethod.setAccessible(true);
								// Consuming the close request keeps the window open. If the call
								// throws, the event is not consumed and the window closes.
								if (!(boolean) closeMethod.invoke(controller)) {
									event.consume();
								}
							} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) { }
						}
					});
				}
			}
		} catch (NoSuchMethodException | SecurityException ex) { }
	}
	
	public static void showAlertDialog(AlertType alertType, String header, String content, String iconResource) {
		showDialog(header, content, iconResource, new Alert(alertType));
	}
	
	public static boolean showConfirmDialog(String header, String content, String iconResource) {
		// Cancel, or a dialog closed with no result, gives false.
		if (ButtonType.OK == showDialog(header, content, iconResource, new Alert(AlertType.CONFIRMATION))) {
			return true;
		}
		
		return false;
	}
	
	public static String showPromptDialog(String title, String header, String iconResource, String initialValue) {
		TextInputDialog dialog = new TextInputDialog(initialValue);
		
		if (title != null) {
			dialog.setTitle(title);
		}
		
		// Returns the entered text, or null when the dialog yields no result.
		return showDialog(header, null, iconResource, dialog);
	}
	
	public static File showOpenDialog(Stage parent, String title, String filterName, String... extensions) {
		return configureFileChooser(title, filterName, extensions).showOpenDialog(parent);
	}
	
	public static File showSaveDialog(Stage parent, String title, String filterName, String... extensions) {
		return configureFileChooser(title, filterName, extensions).showSaveDialog(parent);
	}
	
	private static FileChooser configureFileChooser(String title, String filterName, String... extensions) {
		
		if (title != null) {
			fileChooser.setTitle(title);
		}
		
		// Cleared on every call so filters from earlier calls do not pile up. With a null
		// filterName, no filter is installed at all.
		fileChooser.getExtensionFilters().clear();
		if (filterName != null) {
			fileChooser.getExtensionFilters().add(new ExtensionFilter(filterName, extensions));
		}
		
		return fileChooser;
		
	}
	
	/**
	 * A null header or content leaves the dialog's default text unchanged.
	 */
	private static <T> T  showDialog(String header, String content, String iconResource, Dialog<T> dialog) {
		
		if (header != null) {
			dialog.setHeaderText(header);
		}
		
		if (content != null) {
			dialog.setContentText(content);
		}
		
		if (iconResource != null) {
			Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
			stage.getIcons().add(new Image(iconResource));
		}		
		
		// Blocks until the dialog closes. An empty result is returned as null.
		Optional<T> result = dialog.showAndWait();
		if (result.isPresent()) {
			return result.get();
		}
		
		return null;
	}

}
