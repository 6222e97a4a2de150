// Stands in for the bspatch library (com.cundong.utils.PatchUtils), handing the work to io.sigpipe:jbsdiff.
package com.cundong.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class PatchUtils {
	/** Writes newApk: oldApk with the bsdiff patch in patchFile applied. newApk may name oldApk or patchFile itself. */
	public static void patch(String oldApk, String newApk, String patchFile) throws Exception {
		byte[] old = Files.readAllBytes(Paths.get(oldApk));
		byte[] patch = Files.readAllBytes(Paths.get(patchFile));
		try (OutputStream out = new FileOutputStream(newApk)) {
			Patch.patch(old, patch, out);
		}
	}
}
