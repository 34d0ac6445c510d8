/*
 * Runs FXUtil and CustomDialog on a live JavaFX toolkit. Each dialog call is scheduled on the FX
 * thread as a future. The test thread then polls all windows for the open DialogPane, lets a
 * callback edit or check it, fires one of its buttons and collects the blocked result. File
 * choosers are instead driven by the external xdotool program typing a path. The associate test
 * compares a controller with @FXML members against a plain class with the same members.
 */
package info.util.javafx;

import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class FXUtilTest {
	
	@BeforeClass
	public static void startToolkit() {
		// Without this the toolkit would exit once the first dialog closes, and later tests could
		// not run on it.
		Platform.setImplicitExit(false);
		// Platform.startup throws if the toolkit is already running, so it is called once per
		// class.
		Platform.startup(() -> { });
	}
	
	/**
	 * Returns without waiting, so the caller can still reach a dialog that the job blocks on.
	 */
	private static <T> FutureTask<T> start(Callable<T> job) {
		FutureTask<T> task = new FutureTask<>(job);
		Platform.runLater(task);
		return task;
	}
	
	private static <T> T onFx(Callable<T> job) throws Exception {
		// The ten-second limit turns a stuck FX thread into a failure instead of a hang.
		return start(job).get(10, TimeUnit.SECONDS);
	}
	
	private static <T> T answer(Callable<T> job, ButtonType button, Consumer<DialogPane> user) throws Exception {
		FutureTask<T> task = start(job);
		DialogPane pane = null;
		// Polls up to 100 times at 50 ms, about five seconds. The window list is read on the FX
		// thread, and if nothing is found pane stays null and the lookup below fails.
		for (int i = 0; pane == null && i < 100; i++) {
			Thread.sleep(50);
			pane = onFx(() -> (DialogPane) Window.getWindows().stream().map(w -> w.getScene().getRoot())
					.filter(DialogPane.class::isInstance).findFirst().orElse(null));
		}
		// Effectively final copy for use inside the lambda.
		DialogPane shown = pane;
		onFx(() -> {
			// The button is fired in finally, so the dialog closes even when an assertion in user
			// throws; that error then surfaces through onFx.
			try {
				user.accept(shown);
			} finally {
				((Button) shown.lookupButton(button)).fire();
			}
			return null;
		});
		return task.get(10, TimeUnit.SECONDS);
	}
	
	private static boolean hasIcon(DialogPane pane) {
		Stage stage = (Stage) pane.getScene().getWindow();
		// Passes only for exactly one icon whose image loaded without error.
		return stage.getIcons().size() == 1 && !stage.getIcons().get(0).isError();
	}
	
	@Test
	public void customDialogGivesTypedValuesOnOkAndFalseOnCancel() throws Exception {
		TextField name = new TextField(), city = new TextField();
		// The callback types into both text fields through the pane, so the check below proves the
		// dialog's own controls were the ones passed in.
		assertTrue(answer(() -> {
			CustomDialog dialog = new CustomDialog("Form");
			dialog.addControl("Name", name);
			dialog.addControl("City", city);
			return dialog.showAndWait();
		}, ButtonType.OK, pane -> pane.lookupAll(".text-field").forEach(field -> ((TextField) field).setText("typed"))));
		assertEquals("typed typed", name.getText() + " " + city.getText());
		// Cancel must yield false, and the icon argument must reach the dialog's stage.
		assertFalse(answer(() -> new CustomDialog("Form", "/icon.png").showAndWait(), ButtonType.CANCEL, pane -> assertTrue(hasIcon(pane))));
	}
	
	@Test
	public void alertShowsHeaderAndContentUntilOk() throws Exception {
		answer(() -> {
			FXUtil.showAlertDialog(AlertType.INFORMATION, "Head", "Body", "/icon.png");
			return null;
		}, ButtonType.OK, pane -> {
			assertEquals("Head Body", pane.getHeaderText() + " " + pane.getContentText());
			assertTrue(hasIcon(pane));
		});
	}
	
	@Test
	public void confirmIsTrueOnOkAndFalseOnCancel() throws Exception {
		// Null content and a null icon must both be accepted.
		assertTrue(answer(() -> FXUtil.showConfirmDialog("Sure?", null, null), ButtonType.OK, pane -> { }));
		assertFalse(answer(() -> FXUtil.showConfirmDialog("Sure?", null, null), ButtonType.CANCEL, pane -> { }));
	}
	
	@Test
	public void promptGivesEditedTextOnOkAndNullOnCancel() throws Exception {
		assertEquals("edited", answer(() -> FXUtil.showPromptDialog("Title", "Name?", null, "initial"), ButtonType.OK, pane -> {
			TextField field = (TextField) pane.lookup(".text-field");
			assertEquals("Title initial", ((Stage) pane.getScene().getWindow()).getTitle() + " " + field.getText());
			field.setText("edited");
		}));
		assertNull(answer(() -> FXUtil.showPromptDialog("Title", "Name?", null, "initial"), ButtonType.CANCEL, pane -> { }));
	}
	
	@Test
	public void fileDialogsGiveTheChosenFile() throws Exception {
		// The open target must exist, so a temp file is created; the save target appends another
		// .txt, e.g. open123.txt becomes open123.txt.txt, a name not yet on disk.
		File existing = File.createTempFile("open", ".txt"), target = new File(existing.getParent(), existing.getName() + ".txt");
		assertEquals(existing, choose(() -> FXUtil.showOpenDialog(null, "Open it", "Text", "*.txt"), "Open it", existing));
		assertEquals(target, choose(() -> FXUtil.showSaveDialog(null, "Save it", "Text", "*.txt"), "Save it", target));
	}
	
	private static File choose(Callable<File> job, String title, File file) throws Exception {
		FutureTask<File> task = start(job);
		// Waits for a window with the given title, focuses it, presses ctrl+l, pauses half a
		// second and types the full path.
		xdotool("search", "--sync", "--name", title, "windowfocus", "--sync", "key", "ctrl+l", "sleep", "0.5", "type", file.getPath());
		// Gives the typed text time to settle before Return confirms it.
		Thread.sleep(500);
		xdotool("key", "Return");
		return task.get(10, TimeUnit.SECONDS);
	}
	
	private static void xdotool(String... args) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(args);
		// The program name is prepended, so every given string stays an argument.
		builder.command().add(0, "xdotool");
		// A non-zero exit fails the test; inheritIO shows xdotool's output.
		assertEquals(0, builder.inheritIO().start().waitFor());
	}
	
	public static class Controller {
		@FXML Stage stage;
		/**
		 * mayClose is the answer to a close request, and shown records the show event.
		 */
		boolean shown, mayClose;
		
		@FXML void onWindowShown() {
			shown = true;
		}
		
		@FXML boolean onWindowCloseRequest() {
			return mayClose;
		}
	}
	
	public static class Plain {
		Stage stage;
		boolean shown;
		
		void onWindowShown() {
			shown = true;
		}
	}
	
	@Test
	public void associateJoinsOnlyFxmlMembers() throws Exception {
		Controller controller = new Controller();
		Plain plain = new Plain();
		Stage stage = onFx(() -> {
			Stage joined = new Stage(), other = new Stage();
			FXUtil.associate(controller, joined);
			FXUtil.associate(plain, other);
			joined.show();
			// Showing and hiding other gives Plain a show event that it must not see.
			other.show();
			other.hide();
			// The first close request comes while mayClose is false, so joined should still be
			// showing afterwards.
			joined.fireEvent(new WindowEvent(joined, WindowEvent.WINDOW_CLOSE_REQUEST));
			return joined;
		});
		boolean refused = stage.isShowing();
		// Set before the next runLater job, which therefore sees true and lets the stage close.
		controller.mayClose = true;
		onFx(() -> {
			stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST));
			return null;
		});
		assertTrue(refused && !stage.isShowing() && controller.shown);
		assertSame(stage, controller.stage);
		assertTrue(plain.stage == null && !plain.shown);
	}

}
