package io.github.obleria.mekanismengineering.common.refinery;
