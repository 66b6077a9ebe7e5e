/*
 * Runs on the main thread and hands the encoded image bytes to UserViewModel.submitProfile, doing
 * nothing if the view model's weak reference was cleared.
 */
package com.tormelin.reader.viewmodel;

class UploadCompleteTask
  implements Runnable {
	final ImageUploadTask owner;
	final byte[] imageBytes;

	@Override
	public void run() {
		UserViewModel userViewModel = (UserViewModel) owner.reference.get();
		if (userViewModel == null) {
			return;
		}
		userViewModel.submitProfile(owner.map, imageBytes, owner.callBack);
	}

	UploadCompleteTask(ImageUploadTask task, byte[] bytes) {
		owner = task;
		imageBytes = bytes;
	}
}
