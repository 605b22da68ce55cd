/* placeholder until the stand-in decoder is written */
